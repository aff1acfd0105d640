package com.pelvovel.android.v5.chat;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.Visitor;
import com.pelvovel.android.v5.chat.list.item.ChatListItem;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;
import com.pelvovel.android.v5.save.rotate.object.MySpannableStringBuilder;

import java.util.ArrayList;

/**
 * Holds one chat window's view and state. Every widget getter looks its widget up again in the
 * current view, so results always belong to the view last given to setView.
 */
public class ChatWindowObjects 
{
	private PelvoVelAndroidV5OutOfViewSwitcher lcnV5;
	
	/**
	 * Set main core
	 * @param lcnV5
	 */
	public void setLcnV5(PelvoVelAndroidV5OutOfViewSwitcher lcnV5)
	{
		this.lcnV5=lcnV5;
	}

	/**
	 * Get message
	 * @return
	 */
	public EditText getMessage()
	{
		// Returns null when the view has no such widget. It throws NullPointerException if setView
		// has not been called yet.
		EditText eMessage=(EditText)view.findViewById(R.id.editMessage01);
		
		return eMessage;
	}

	/**
	 * Set message
	 * @param eMessage
	 */
	public void setMessage(EditText eMessage)
	{
		EditText eMessage01=(EditText)view.findViewById(R.id.editMessage01);
	}

	/**
	 * Get send button
	 * @return
	 */
	public Button getbSend()
	{
		Button bSend=(Button)view.findViewById(R.id.buttonSend);
		
		return bSend;
	}

	/**
	 * Set send button
	 * @param bSend
	 */
	public void setbSend(Button bSend)
	{
		Button bSend01=(Button)view.findViewById(R.id.buttonSend);

	}
	
	public void setbSendStatus(int status)
	{
		Button bSend01=(Button)view.findViewById(R.id.buttonSend);
		
		// The send button is enabled only when status equals the R.drawable.mychats resource id.
		// Any other value disables it.
		boolean isActive=status==R.drawable.mychats?true:false;
		
		bSend01.setEnabled(isActive);
	}

	/**
	 * Get chat scroll view
	 * @return
	 */
	public ScrollView getScrollChatViewLog() 
	{
		ScrollView scrollView01=(ScrollView)view.findViewById(R.id.chatScrollView01);
		
		return scrollView01;
	}

	/**
	 * Set scroll view chat
	 * @param scrollChatViewLog
	 */
	public void setScrollChatViewLog(ScrollView scrollChatViewLog) 
	{
		ScrollView scrollView01=(ScrollView)view.findViewById(R.id.chatScrollView01);

	}
	
	/**
	 * Get chat log text view
	 * @return
	 */
	public TextView getTextViewLog() 
	{
		TextView textViewLog01=(TextView)view.findViewById(R.id.TextView01);
		
		return textViewLog01;
	}

	/**
	 * Set chat log text view
	 * @param textViewLog
	 */
	public void setTextViewLog(TextView textViewLog) 
	{
		TextView textViewLog01=(TextView)view.findViewById(R.id.TextView01);
	}
	
	/**
	 * Get chat list view log
	 * @return
	 */
	public ListView getListChatLog()
	{
		ListView listChatLog01=(ListView)view.findViewById(R.id.ListView04);
		
		return listChatLog01;
	}

	/**
	 * Set chat log list view
	 * @param listChatLog
	 */
	public void setListChatLog(ListView listChatLog)
	{
		ListView listChatLog01=(ListView)view.findViewById(R.id.ListView04);
	}
	
	/**
	 * Current name of chat.  For example operator or visitor name
	 */
	private String sName;
	
	/**
	 * set If was conversation between operator and visitor
	 */
	private boolean isWasJoin = false;
	
	/**
	 * Set name
	 * @param sName
	 */
	public void setsName(String sName)
	{ 
		this.sName=sName;
	}
	
	/**
	 * Get name
	 * @return
	 */
	public String getsName()
	{
		return sName;
	}
	
	/**
	 * View
	 */
	private View view;

	/**
	 * Set view
	 * @param v
	 */
	public void setView(View v) 
	{
		this.view = v;
		// Re-applies the stored join state to the new view's send button. This must come after the
		// view is assigned, because setWasJoin finds the button through it.
		setWasJoin(isWasJoin());
	}
	
	/**
	 * Return view
	 * @return
	 */
	public View getView()
	{
		return view;
	}
	
	/**
	 * Container for messages
	 */
	private ArrayList<MySpannableStringBuilder>messages;
	
	/**
	 * Get messages for current chat
	 */
	public ArrayList<MySpannableStringBuilder> getMessages() 
	{
		// Created on first use, so this never returns null. After setMessages(null), the next call
		// starts a new empty list.
		if(messages==null)
		{
			messages=new ArrayList<MySpannableStringBuilder>();
		}
		
		return messages;
	}

	/**
	 * Set container of messages for current chat
	 * @param messages
	 */
	public void setMessages(ArrayList<MySpannableStringBuilder> messages) 
	{
		this.messages = messages;
	}
	
	/**
	 * Set visitor in chat status
	 * @param iStatus
	 */
	public void setVisitorChatStatus(int iStatus)
	{
		try
		{
			// Builds a fresh ChatListItem over the visitorInfo view on each call. If that view or
			// the status image is missing, the exception is printed and the old status image
			// stays.
			ChatListItem cli=new ChatListItem(lcnV5,view.findViewById(R.id.visitorInfo),true);
			ImageView status=cli.getStatus();
			status.setBackgroundResource(iStatus);
		}
		catch(Exception ex)
		{
			System.out.print("\n\n!!!!!!!!! SysMessage 9359098507 "+ex.getMessage()+"\n\n");
		}
	}
	
	/**
	 * Set update visitor data in chat
	 * @param visitor
	 */
	public void setUpdateVisitorChatData(Visitor visitor)
	{
		try
		{
			ChatListItem cli=new ChatListItem(lcnV5,view.findViewById(R.id.visitorInfo),true);
			cli.updateDataFormVisitor(visitor);
		}
		catch(Exception ex)
		{
			System.out.print("\n\n!!!!!!!!! SysMessage 9359098507 "+ex.getMessage()+"\n\n");
		}
	}
	
	/**
	 * Set if was joined with this visitor.  If did not join, all actions with this chat will not work until will joined
	 * @param isWasJoin
	 */
	public void setWasJoin(boolean isWasJoin) 
	{
		// setView must come first: with no view, getbSend throws before the flag below is stored.
		// If the view has no send button, only the flag changes.
		if(getbSend()!=null)
		{
			getbSend().setEnabled(isWasJoin);
		}
		this.isWasJoin = isWasJoin;
	}

	/**
	 * Return state if was joined
	 * @return
	 */
	public boolean isWasJoin() 
	{
		return isWasJoin;
	}
}
