package com.pelvovel.android.v5.chat.list.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;

import java.util.Map;

/**
 * Panel for visitors advanced information
 */
public class AdvancedInfo 
{
	/**
	 * Advanced view
	 */
	private LinearLayout advancedInfo;
	
	/**
	 * Advanced info panel
	 */
	private LinearLayout advancedInfoPanel;
	
	/**
	 * Button for open or close
	 */
	private ImageButton openClose;
	
	/**
	 * Container for advanced info
	 */
	private ScrollView advancedInfoScroller;

	/**
	 * Layout inflater for inflating visitor views
	 */
	private LayoutInflater inflater;

	/**
	 * State of info panel(if its open or close)
	 */
	private boolean isOpen=false;
	
	/**
	 * Object to refresh Advancedinfo
	 */
	private ChatListItem chatListItem;

	private PelvoVelAndroidV5OutOfViewSwitcher lcnV5;

	/**
	 * Create view for advances information
	 * @param lcnV5 - main core, its inflater is used
	 * @param chatListItem - item that owns this panel
	 * @param inflater - not used
	 */
	public AdvancedInfo(PelvoVelAndroidV5OutOfViewSwitcher lcnV5, ChatListItem chatListItem, LayoutInflater inflater)
	{
		this.lcnV5 = lcnV5;
		
		this.chatListItem = chatListItem;
		
		// lcnV5 must be non-null, because its inflater is read here.
		this.inflater=this.lcnV5.getInflater();
			
		// Inflated without a parent. Layout params come from whatever addView call later attaches
		// this container.
		advancedInfo = (LinearLayout)this.inflater.inflate(R.layout.advancedinfo, null);
		
		// init must run before setOpenInfo, since setOpened and setClosed use the button and
		// scroller that init finds. Opening here sets only the height; the rows are filled later
		// by fillAdvancedInfo.
		init();
		// The initial state comes from the shared per-visitor state map.
		setOpenInfo(this.chatListItem.getIsOpen());
	}

	/**
	 * Set open status
	 * @param open = true to open
	 */
	public void setOpenInfo(boolean open) 
	{
		setOpen(open);
		
		if(open)
			setOpened();
		else
			setClosed();
	}
	
	/**
	 * Set close style to advanced info panel
	 */
	private void setClosed()
	{
		try
		{
			openClose.setBackgroundResource(R.drawable.closedinfo);
			
			ViewGroup.LayoutParams lp=advancedInfoScroller.getLayoutParams();
			
			// A height of 0 hides the scroller but keeps it in the layout. setOpened uses 100,
			// which is in pixels as LayoutParams heights are.
			lp.height=0;
			
			advancedInfoScroller.setLayoutParams(lp);
		}
		catch(Exception ex)
		{
			System.out.print("\n\n!!!!!!!! SysMessage 09348609348 "+ex.getMessage()+"\n\n");
		}
	}
	
	/**
	 * Set open style to advanced info panel
	 */
	private void setOpened()
	{
		try
		{
			openClose.setBackgroundResource(R.drawable.openedinfo);

			ViewGroup.LayoutParams lp=advancedInfoScroller.getLayoutParams();
			
			lp.height=100;
			
			advancedInfoScroller.setLayoutParams(lp);
		}
		catch(Exception ex)
		{
			System.out.print("\n\n!!!!!!!! SysMessage 0938690386903 "+ex.getMessage()+"\n\n");
		}
	}

	/**
	 * Switch state of panel(open -> will be close, close -> will be open)
	 */
	public void switchState()
	{
		// Only the display is toggled here; isOpen is read but left unchanged. Closing clears the
		// rows, and opening refills them from the visitor's current data.
		if(this.isOpen())
		{
			if(this.advancedInfoPanel!=null)
			{
				try
				{
					this.advancedInfoPanel.removeAllViews();
				}
				catch(Exception ex)
				{
					System.out.print("\n\n!!!!!!! SysMessage 90368309486 "+ex.getMessage()+"\n\n");
				}
			}
			this.setClosed();
		}
		else
		{
			if(this.chatListItem!=null)
				this.fillAdvancedInfo(this.chatListItem.getVisitorMap());
			this.setOpened();
		}
		
		try
		{
			advancedInfoScroller.invalidate();
			advancedInfoScroller.refreshDrawableState();
		}
		catch(Exception ex)
		{
			System.out.print("\n\n!!!!!! SysMessage 957849057 "+ex.getMessage()+"\n\n");
		}
	}
	
	/**
	 * Initialization of properties
	 */
	private void init()
	{	
		openClose = (ImageButton)advancedInfo.findViewById(R.id.openClose);
		
		openClose.setOnClickListener(new View.OnClickListener() 
		{ 
			public void onClick(View view) 
			{ 
				try
				{
					// switchState reads isOpen before it is flipped, so setOpen must stay the last
					// of these calls.
					switchState();
					
					chatListItem.refreshItself(isOpen);
					
					setOpen(!isOpen());
				}
				catch(Exception ex)
				{
					System.out.print("\n\n!!!!!!!! SysMessage 0934860343 "+ex.getMessage()+"\n\n");
				}
			}
		 }); 
		
		advancedInfoPanel=(LinearLayout)advancedInfo.findViewById(R.id.advancedInfoPanel);
		
		advancedInfoScroller=(ScrollView)advancedInfo.findViewById(R.id.advancedInfoScroller);
	}

	/**
	 * Load visitor data to panel
	 * @param advnInfo
	 */
	public LinearLayout fillAdvancedInfo(Map<String, String> advnInfo)
	{
		try
		{
			if(advancedInfoPanel!=null)
			{
				advancedInfoPanel.removeAllViews(); 
				
				if(advnInfo!=null)
				{
					// Null keys and keys whose text is empty are skipped, and null values show as
					// empty text. Rows follow the map's keySet order. For example,
					// {"name":"x","ref":null} gives the rows name=x and ref= with an empty value.
					Object[]keys=advnInfo.keySet()==null?null:advnInfo.keySet().toArray();
					
					if(keys!=null)
					{
						if(keys.length>0)
						{
							for(int i=0;i<keys.length;i++)
							{
								if(keys[i]==null)
									continue;
								
								String sKey=""+keys[i];
								
								if(sKey.length()>0)
								{
									String s=advnInfo.get(sKey);
									
									s=s==null?"":s;
									
									LinearLayout keyValue=(LinearLayout)this.inflater.inflate(R.layout.advancedinfo_row, null);
									
									TextView key=(TextView)keyValue.findViewById(R.id.keyAdvancedInfo);
									
									TextView value=(TextView)keyValue.findViewById(R.id.valueAdvancedInfo);
									
									key.setText(sKey);
									
									value.setText(s);
									
									advancedInfoPanel.addView(keyValue);
								}
							}
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			System.out.print("\n\n!!!!!!!! SysMessage 34673409 "+ex.getMessage()+"\n\n");
		}
		
		// Always returns the whole container, even when filling failed.
		return advancedInfo;
	}

	/**
	 * Set status of panel
	 * @param isOpen
	 */
	public void setOpen(boolean isOpen) 
	{
		this.isOpen = isOpen;
	}

	/**
	 * Get status of panel
	 * @return
	 */
	public boolean isOpen() 
	{
		return isOpen;
	}

	/**
	 * Get full container of info panel
	 * @return
	 */
	public LinearLayout getAdvancedInfo() 
	{
		return advancedInfo;
	}

	/**
	 * Set full container of advanced info
	 * @param advancedInfo
	 */
	public void setAdvancedInfo(LinearLayout advancedInfo) 
	{
		this.advancedInfo = advancedInfo;
	}

	/**
	 * Get advanced info panel
	 * @return
	 */
	public LinearLayout getAdvancedInfoPanel() 
	{
		return advancedInfoPanel;
	}

	/**
	 * Set advanced info panel
	 * @param advancedInfoPanel
	 */
	public void setAdvancedInfoPanel(LinearLayout advancedInfoPanel) 
	{
		this.advancedInfoPanel = advancedInfoPanel;
	}

	/**
	 * Get chat list item object
	 * @return
	 */
	public ChatListItem getChatListItem() 
	{
		return chatListItem;
	}

	/**
	 * Set chat list item
	 * @param chatListItem - item
	 */
	public void setChatListItem(ChatListItem chatListItem) 
	{
		this.chatListItem = chatListItem;
	}
}
