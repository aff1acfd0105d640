package com.pelvovel.android.v5.chat.list.item;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.Visitor;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;
import com.pelvovel.android.vseparator.HSeparator;

import java.util.List;

/**
 * Visitors list item adapter
 */
public class ChatListItemAdapter 
{
	/**
	 * Container View in tab when visitors list is absent
	 */
	private View empty;
	
	/**
	 * Get count of visitors
	 * @return
	 */
	public int getCount()
	{
		return this.chatListAdapter.getCount();
	}
	
	/**
	 * Get visitor by index
	 * @param i - index
	 * @return
	 */
	public Visitor getItem(int i)
	{
		return this.chatListAdapter.getItem(i);
	}
	
	/**
	 * Visitor list adapter
	 */
	private MyChatListItemAdapter chatListAdapter;
	
	/**
	 * Core
	 */
	private PelvoVelAndroidV5OutOfViewSwitcher lcnV5;
	
	/**
	 * Constructor
	 * @param lcnV5
	 * @param bundle
	 */
	public ChatListItemAdapter(PelvoVelAndroidV5OutOfViewSwitcher lcnV5,Bundle bundle)
	{
		this.lcnV5=lcnV5;
		
		try
		{
			// If this throws, chatListAdapter stays null, and getCount and getItem will throw
			// NullPointerException.
			this.chatListAdapter =this.new MyChatListItemAdapter(lcnV5,R.layout.chat_list_item,lcnV5.getChatListVisitors());
		}
		catch(Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Get adapter
	 * @return
	 */
	public MyChatListItemAdapter getChatListAdapter() 
	{
		return this.chatListAdapter;
	}

	/**
	 * Set adapter
	 * @param innerAdapter
	 */
	public void setChatListAdapter(MyChatListItemAdapter innerAdapter) 
	{
		this.chatListAdapter = innerAdapter;
	}

	/**
	 * Adapter output container
	 */
	public class MyChatListItemAdapter extends ArrayAdapter<Visitor> 
	{
		/**
		 * List
		 */
		private List<Visitor> list;
		
		/**
		 * Constructor
		 * @param context
		 * @param textViewResourceId
		 * @param objects
		 */
		public MyChatListItemAdapter(Context context, int textViewResourceId,List<Visitor> objects) 
		{
			super(context, textViewResourceId, objects);
			
			// This is the same list given to super, so get(position) reads the core's visitor list
			// directly.
			list=objects;
		} 
	
	    /** 
	     * Returns view container for single visitor item 
	     * @param position
	     * @param convertView
	     * @param parent
	     * @return
	    */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			try
			{
				Visitor visitor = list.get(position);
			
				// A separator is appended once, when the row is inflated. Recycled rows already
				// carry it.
				if(convertView == null) 
				{
		    		convertView=lcnV5.getInflater().inflate(R.layout.chat_list_item,null);
		    		
		    		LinearLayout l=(LinearLayout)convertView;
		    		
		    		HSeparator sep=new HSeparator(lcnV5.getInflater());
		    		
		    		l.addView(sep);
				}
			
				if (visitor != null)
				{	
					int iStatus = lcnV5.getGridVisitorList().getVisitorStatusImplAsSourceId(visitor);
					
					ChatListItem cli=null;
					
					try
					{
						// false means list rows get no advanced panel. If construction fails, cli
						// stays null; the next line then throws, the outer catch handles it, and
						// the row is returned unbound.
						cli=new ChatListItem(lcnV5,convertView,visitor,iStatus,false);
					}
					catch(Exception ex)
					{
						System.out.print("\n\n!!!!!! SysMessage 304963434 "+ex.getMessage()+"\n\n");
					}
					
					convertView = cli.getForm();
					
					// The id is captured at bind time, so a click opens the visitor this row was
					// last bound to.
					final String id=visitor.get("id");
					
					convertView.setOnLongClickListener(new View.OnLongClickListener() 
					{					
						@Override
						public boolean onLongClick(View v) 
						{
							v.showContextMenu();
							
							// Returning true consumes the long click, so the click listener does
							// not also fire.
							return true;
						}
					});
					
					convertView.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View arg0) 
						{
							lcnV5.openChatVisitor(id);
						}
					});
					
					// Ask the core to refresh this visitor's data in the chat list
					Message updateMessage = lcnV5.getHandler().obtainMessage(13, visitor);
					
					// Sent on every bind, including rebinds while scrolling.
					updateMessage.sendToTarget(); 		
				}
			}
			catch(Exception ex)
			{
				System.out.print("\n\n!!!!!!!!! SysMessage 30468039486 "+ex.getMessage()+"\n\n");
			}
		    
			return convertView;
		}

		/**
		 * Get adapter
		 * @return
		 */
		public MyChatListItemAdapter getChatListAdapter() 
		{
			// Returns the outer field, which can differ from this instance after
			// setChatListAdapter.
			return ChatListItemAdapter.this.chatListAdapter;
		}
	}
}
