/*
 * Drives a header of five filter buttons and a disconnect toggle over the visitor grid reached
 * through lcnV5.getGridVisitorList(). The constructor only stores the switcher and the inflater.
 * init must then be given the inflated header view, so it can look up every button and attach one
 * shared click listener. Each click passes the view id to setButtonImage, which runs on the UI
 * thread. For the toggle it pushes the checked state to the grid; for a filter button it
 * highlights that button, resets the other four and asks the grid for that filter.
 */
package com.pelvovel.android.v5.chat.toogle.buttons;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;

public class ToogleButtons extends Activity{

	private View tooglePanel;
	private ImageButton bMyChats;
	private ImageButton bChat;
	private ImageButton bWebSiteVisitors;
	private ToggleButton bDisconnect;
	private ImageButton bQueue;
	private ImageButton bAll;
	
	private PelvoVelAndroidV5OutOfViewSwitcher lcnV5;
	private LayoutInflater inflater;
	
	public static final int MY_CHATS = 1;
	public static final int CONNECT = 2;
	public static final int DISCONNECT = 3;
	public static final int QUEUE = 4;
	public static final int ALL = 5;
	
	public ToogleButtons(PelvoVelAndroidV5OutOfViewSwitcher lcn, LayoutInflater inflater){
		this.lcnV5 = lcn;
		this.inflater = inflater;
	}
	
	/**
	 * Each id must exist in view: findViewById returns null for a missing one, and the following
	 * setOnClickListener call then throws a NullPointerException.
	 */
	public void init(View view){
		tooglePanel = view.findViewById(R.id.lHeaderStatus1);
		bMyChats = (ImageButton)view.findViewById(R.id.bMyChats);
		bMyChats.setOnClickListener(buttonClickListener);
		bChat = (ImageButton)view.findViewById(R.id.bAllChats);
		bChat.setOnClickListener(buttonClickListener);
		bWebSiteVisitors = (ImageButton)view.findViewById(R.id.bWebSiteVisitors);
		bWebSiteVisitors.setOnClickListener(buttonClickListener);
		bDisconnect = (ToggleButton)view.findViewById(R.id.bDisconnect);
		bDisconnect.setOnClickListener(buttonClickListener);
		bQueue = (ImageButton)view.findViewById(R.id.bQueue);
		bQueue.setOnClickListener(buttonClickListener);
		bAll = (ImageButton)view.findViewById(R.id.bAll);
		bAll.setOnClickListener(buttonClickListener);
	}
	
	/**
	 * Both set the grid's disconnected flag directly, without touching the toggle's checked state
	 * or its background.
	 */
	public void setDisconnectedON(){
		lcnV5.getGridVisitorList().disconnected(true);
	}
	public void setDisconnectedOFF(){
		lcnV5.getGridVisitorList().disconnected(false);
	}
	
	public void setButtonImage(final int buttonId) {
		
		runOnUiThread(
				 new Runnable() {
			     public void run() {
			      //Update GUI Stuff directly here
					if (buttonId == R.id.bDisconnect){
						String text = ""+bDisconnect.getText().toString();
						boolean ena = bDisconnect.isChecked();
						// The checked state after the click decides everything: checked means
						// disconnected and shows the disconnectedb background.
						lcnV5.getGridVisitorList().disconnected(ena);
						if(ena){
							bDisconnect.setBackgroundResource(R.drawable.disconnectedb);
						}else{
							bDisconnect.setBackgroundResource(R.drawable.disconnected);
						}
					}
					else{
					
						// The five checks are independent, so every filter button is repainted on
						// each call: the matching one gets its "b" drawable and its grid filter,
						// and the rest get their plain drawable. A click on bQueue shows queueb on
						// bQueue alone and runs queueVisitor once. An id matching none of the five
						// resets all five and calls no filter.
						if(buttonId == R.id.bAll){
							bAll.setBackgroundResource(R.drawable.allb);
							lcnV5.getGridVisitorList().allVisitor();
						}else bAll.setBackgroundResource(R.drawable.all);
						
						if(buttonId == R.id.bAllChats){
							bChat.setBackgroundResource(R.drawable.chatb);
							lcnV5.getGridVisitorList().allChatsVisitor();
						}else bChat.setBackgroundResource(R.drawable.chat);
						
						if(buttonId == R.id.bWebSiteVisitors){
							bWebSiteVisitors.setBackgroundResource(R.drawable.connectedb);
							lcnV5.getGridVisitorList().webSiteVisitor();
						}else bWebSiteVisitors.setBackgroundResource(R.drawable.connected);
						
						if( buttonId == R.id.bMyChats ){
							bMyChats.setBackgroundResource(R.drawable.mychatsb);
							lcnV5.getGridVisitorList().myChatsVisitor();
						}else bMyChats.setBackgroundResource(R.drawable.mychats);
						
						if( buttonId == R.id.bQueue){
							bQueue.setBackgroundResource(R.drawable.queueb);
							lcnV5.getGridVisitorList().queueVisitor();
						}else bQueue.setBackgroundResource(R.drawable.queue);
					}
			     }
			 });
		
	}
	/**
	 * One listener serves all six buttons and tells them apart only by view id.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setButtonImage( v.getId() );
		}
		
	};
	
	public void setTooglePanel(View tooglePanel) {
		this.tooglePanel = tooglePanel;
	}
	
	public View getTooglePanel() {
		return tooglePanel;
	}
	
	public void setbMyChats(ImageButton bMyChats) {
		this.bMyChats = bMyChats;
	}
	
	public ImageButton getbMyChats() {
		return bMyChats;
	}
	
	/**
	 * The connect accessors read and write the website visitors button field.
	 */
	public void setbConnect(ImageButton bConnect) {
		this.bWebSiteVisitors = bConnect;
	}
	
	public ImageButton getbConnect() {
		return bWebSiteVisitors;
	}
	
	public ToggleButton getbDisconnect() {
		return bDisconnect;
	}
	
	public void setbDisconnect(ToggleButton bDisconnect) {
		this.bDisconnect = bDisconnect;
	}
	
	public ImageButton getbQueue() {
		return bQueue;
	}
	
	public void setbQueue(ImageButton bQueue) {
		this.bQueue = bQueue;
	}
	
	public ImageButton getbAll() {
		return bAll;
	}
	
	public void setbAll(ImageButton bAll) {
		this.bAll = bAll;
	}

}
