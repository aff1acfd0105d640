package com.pelvovel.android.v5.chat;

import com.pelvovel.android.v5.operator.Operator;

/**
 * Wrapper for color and message
 */
public class MessageColorOperator
{
	/**
	 * Color
	 */
	private int color;
	
	/**
	 * Message
	 */
	private String textMsg;
	
	/**
	 * Operator
	 */
	private Operator operator;
	
	/**
	 * Constructor
	 * @param msg
	 * @param color
	 * @param operator
	 */
	public MessageColorOperator(String msg, int color,Operator operator)
	{
		// Plain holder. Arguments are stored as given with no null checks, and every field can be
		// replaced later through its setter.
		this.operator=operator;
		this.color=color;
		this.textMsg=msg;
	}
	
	/**
	 * Get message
	 * @return
	 */
	public String getTextMsg() 
	{
		return textMsg;
	}
	
	/**
	 * Set message
	 * @param textMsg
	 */
	public void setTextMsg(String textMsg) 
	{
		this.textMsg = textMsg;
	}
	
	/**
	 * Get color
	 * @return
	 */
	public int getColor() 
	{
		return color;
	}
	
	/**
	 * Set color
	 * @param color
	 */
	public void setColor(int color) 
	{
		this.color = color;
	}
	
	/**
	 * Set operator
	 * @param operator
	 */
	public void setOperator(Operator operator)
	{
		this.operator=operator;
	}
	
	/**
	 * Get operator
	 * @return
	 */
	public Operator getOperator()
	{
		return operator;
	}
}
