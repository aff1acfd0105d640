package com.pelvovel.android.v5.chat;

import com.pelvovel.android.v5.TextMessage;
import com.pelvovel.android.v5.Visitor;

/**
 * Wrapper for color and message visitor
 */
public class MessageColorVisitor 
{
	/**
	 * Color
	 */
	private int color;
	
	/**
	 * Message
	 */
	private TextMessage textMsg;
	
	/**
	 * Visitor
	 */
	private Visitor visitor;
	
	/**
	 * Constructor
	 * @param msg
	 * @param color
	 * @param visitor
	 */
	public MessageColorVisitor(TextMessage msg, int color,Visitor visitor)
	{
		// The message and visitor are held by reference. Any change to those objects is seen by
		// everyone holding this wrapper.
		this.visitor=visitor;
		this.color=color;
		this.textMsg=msg;
	}
	
	/**
	 * Get message
	 * @return
	 */
	public TextMessage getTextMsg() 
	{
		return textMsg;
	}
	
	/**
	 * Set message
	 * @param textMsg
	 */
	public void setTextMsg(TextMessage textMsg) 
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
	 * Get visitor
	 * @return
	 */
	public Visitor getVisitor()
	{
		return visitor;
	}
	
	/**
	 * Set visitor
	 * @param visitor
	 */
	public void setVisitor(Visitor visitor)
	{
		this.visitor=visitor;
	}
}
