/*
 * Builds the chat-status header from the header_chat_status layout and drives a status picker from
 * its status image. Tapping the image opens a context menu whose header shows the stored
 * statusText and statusBitmap and which lists five statuses. The chosen MenuItem is posted to the
 * lcnV5 handler rather than applied here. setStatus(Resources, ...) stores the new text and
 * drawable id, which the next menu shows, and decodes the drawable into the image view. The class
 * extends Activity, but it works through the inflater and lcnV5 it is given, so the constructor
 * must run before any image setter.
 */
package com.pelvovel.android.v5.status.header;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.OnlineStatus;
import com.pelvovel.android.v5.chat.toogle.buttons.ToogleButtons;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;
import com.pelvovel.android.v5.popup.messages.PopupMessages;
import com.pelvovel.android.v5.tools.LCNTools;

public class ChatStatusHeaderGW extends Activity{
     private TextView textStatus;
     private ImageView imageStatus;
     private View form;
     private PelvoVelAndroidV5OutOfViewSwitcher lcnV5;
     private int chatImageStatus;
     private ToogleButtons toogleButtons;
     /**
      * With these defaults, the menu header shows the offline icon and offline text until
      * setStatus is called.
      */
     private int statusBitmap=R.drawable.offline32;
     private String statusText=LCNTools.OnlineStatus2String(OnlineStatus.Offline);
     
  

	public ImageView getImageStatus() {
		return imageStatus;
	}
	public void setImageStatus(ImageView imageStatus) {
		this.imageStatus = imageStatus;
	}
    public void setImageStatus(Bitmap imageStatus) {
		// Changes the picture on the existing image view, unlike the overload above, which
		// replaces the view reference.
		this.imageStatus.setImageBitmap(imageStatus);
	}
	public TextView getTextStatus() {
		return textStatus;
	}
	public void setTextStatus(TextView textStatus) {
		this.textStatus = textStatus;
	}
	public void setTextStatus(String sStatus) {
       // Only the field read for the menu header changes; the textStatus view is not updated here.
       this.statusText=sStatus;
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Message m;
        // The selection is forwarded as message 18 with arg1 0 and the item itself as obj, so
        // whatever handles message 18 gets the whole item, including its id from 1 to 5. Returning
        // true marks the selection as handled.
        m = lcnV5.getHandler().obtainMessage(18);
        m.arg1 = 0;
        m.obj = item;
        m.sendToTarget();       
		return true;
	}
	
	
	private void setStatus(String sStatus,Bitmap bmpImage)
	{
		setTextStatus(sStatus);
        setImageStatus(bmpImage);
	}
	 
	
	public void setStatus(Resources res, String sStatus,int iStatus)
	{
		try
		{
			this.setChatImageStatus(iStatus);
			this.setTextStatus(sStatus);
			this.statusBitmap=iStatus;
		    Bitmap image = BitmapFactory.decodeResource(res, iStatus);
		    setStatus(sStatus,image);
		    
		}catch(Exception ex)
		{
		  // Failures are reported in an alert over lcnV5 instead of propagating to the caller.
		  PopupMessages.msg(lcnV5, ex.getLocalizedMessage());
		}
		
	}
	
	
	public ChatStatusHeaderGW(final PelvoVelAndroidV5OutOfViewSwitcher lcnV5,LayoutInflater layoutInflater){
		this.lcnV5 = lcnV5;
		try
		{ 
			this.form = layoutInflater.inflate(R.layout.header_chat_status,null);
		}catch(Exception ex)
		{
			// If inflation fails, the error is only shown, and form stays null for the lookups
			// below.
			PopupMessages.msg(lcnV5,ex.getLocalizedMessage());
		}
		  
		this.imageStatus =(ImageView) this.form.findViewById(R.id.imageStatus);
		this.imageStatus.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view)
			{
				// The click opens the same menu a long press would, built by the listener below.
				imageStatus.showContextMenu();
			}
		});
		
		
		 this.imageStatus.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					public void onCreateContextMenu(ContextMenu Contmenu, View v,ContextMenu.ContextMenuInfo menuInfo) {
						try
						{		 
							  Contmenu.setHeaderTitle(statusText);
							  Contmenu.setHeaderIcon(statusBitmap);
						      // Item ids 1 to 5 and orders 0 to 4 follow the list Free For Chat,
						      // Online, Busy, Invisible, Offline; the id reaches the handler
						      // through the MenuItem.
						      MenuItem selFree=  Contmenu.add(0, 1, 0, "Free For Chat");
						      selFree.setIcon(R.drawable.free32);
						      
						      MenuItem selOnline=  Contmenu.add(0, 2, 1, "Online");
						      selOnline.setIcon(R.drawable.online32);
						      
							 
							  MenuItem selBS=  Contmenu.add(0, 3, 2, "Busy");
							  // Set icon for it
						      selBS.setIcon(R.drawable.busy32);
						      
						      MenuItem selInvisible =  Contmenu.add(0, 4, 3, "Invisible");
						      // Set icon for it
						      selInvisible.setIcon(R.drawable.icon32);

						      MenuItem selOffline=  Contmenu.add(0, 5, 4, "Offline");
						      // Set icon for it
						      selOffline.setIcon(R.drawable.offline32);
						      
				        	}catch(Exception ex)
						{
						   System.out.print("\n\n"+"!!!!!! SysMessage 9306830948 "+ex.getMessage()+"\n\n");
						   PopupMessages.msg(lcnV5,"!!!!!! SysMessage 9306830948 "+ex.getMessage());
						}		 
					 
					}
				});		
			
		
		
		 this.textStatus =(TextView) this.form.findViewById(R.id.textStatus);
		 
		 // The toggle buttons are built from the same lcnV5 and inflater, and getToogleButtons
		 // exposes them.
		 toogleButtons = new ToogleButtons(lcnV5,layoutInflater);
		toogleButtons.setDisconnectedOFF();
		
	}
	public View getForm() {
		return form;
	}
	public void setForm(View form) {
		this.form = form;
	}
	/**
	 * @param chatImageStatus the chatImageStatus to set
	 */
	public void setChatImageStatus(int chatImageStatus) {
		this.chatImageStatus = chatImageStatus;
	}
	/**
	 * @return the chatImageStatus
	 */
	public int getChatImageStatus() {
		return chatImageStatus;
	}
	/**
	 * @param toogleButtons the toogleButtons to set
	 */
	public void setToogleButtons(ToogleButtons toogleButtons) {
		this.toogleButtons = toogleButtons;
	}
	/**
	 * @return the toogleButtons
	 */
	public ToogleButtons getToogleButtons() {
		return toogleButtons;
	}
	/**
	 * @param statusBitmap the statusBitmap to set
	 */
	public void setStatusBitmap(int statusBitmap) {
		this.statusBitmap = statusBitmap;
	}
	/**
	 * @return the statusBitmap
	 */
	public int getStatusBitmap() {
		return statusBitmap;
	}
	/**
	 * @param statusText the statusText to set
	 */
	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}
	/**
	 * @return the statusText
	 */
	public String getStatusText() {
		return statusText;
	}
}
