/*
 * Shows three kinds of popup for any caller: a cancelable progress dialog kept in one static slot,
 * an alert with a single Ok button, and a long toast. The slot holds only the latest progress
 * dialog, so hideProgressDialog dismisses that one, and pressing Ok on an alert also runs it.
 */
package com.pelvovel.android.v5.popup.messages;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class PopupMessages {
	private static ProgressDialog dialog;
	
	public static void showProgressDialog(Context cntx,String sMessage)
	{
		dialog = new ProgressDialog(cntx);
		dialog.setCancelable(true);
		dialog.setMessage(sMessage);
		dialog.show();
	}	
	
	public static void hideProgressDialog()
	{
		if(dialog != null)
		{
			dialog.dismiss();
			// Clearing the slot makes a second call a no-op.
			dialog = null;
		}
	}
	
	public static void msg(Context cntx,String sMessage)
	 {
		 AlertDialog.Builder alertbox = new AlertDialog.Builder(cntx);
		  alertbox.setMessage(sMessage);
	      alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener()
	      {
	    	  @Override
	    	  public void onClick(DialogInterface dialog, int which)
				{
	    		  // Pressing Ok also closes any progress dialog still open.
	    		  hideProgressDialog();
				}
	      });
	      alertbox.show();		
	 }	
	
	public void doNothing() {
	}

	public static void showHint(Context cntx,String sMessage)
	{
		 Toast.makeText(cntx,sMessage, Toast.LENGTH_LONG).show();					
	}
	
}
