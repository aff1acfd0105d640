/*
 * Builds an accept/decline form by inflating the accept_dialog layout, filling its header and
 * message text, and keeping references to its views; addSelf later attaches the inflated form to a
 * given LinearLayout.
 */
package com.pelvovel.android.v5.accept.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.abstractform.AbstractForm;

public class AcceptDialog extends AbstractForm {

	public void addSelf(LinearLayout l) {
		final LinearLayout layout = l;
		// The add is posted to the layout's message queue, so it runs later on the UI thread;
		// createDialog must have set form before then.
		layout.post(new Runnable() {
			public void run() {
				layout.addView(form);
			}
		});
	}
	
	public AcceptDialog(LayoutInflater inflater, Context context, String sHeader, String sMessage, String sFooter) {
		createDialog(inflater, context, sHeader, sMessage, sFooter);
	}

	private TextView textMessage;
	private Button bCancel, bAccept, bDecline;
	private TextView textHeader,textFooter;

	public void createDialog(LayoutInflater inflater, Context context, String sHeader, String sMessage, String sFooter) {
		// Inflated with no parent, so the view stays detached until addSelf adds it.
		form = inflater.inflate(R.layout.accept_dialog, null);
		

		textHeader = (TextView) form.findViewById(R.id.sHeader1);
		textHeader.setText(sHeader);
		textMessage = (TextView) form.findViewById(R.id.acceptRequest);
		textMessage.setText(sMessage);
		
		bAccept = (Button) form.findViewById(R.id.bAcceptAccept);
		// Only the header, message, accept and decline views are looked up here; bCancel and
		// textFooter stay null unless set through their setters.
		bDecline = (Button) form.findViewById(R.id.bDeclineAccept);
		
	}

	public TextView getTextMessage() {
		return textMessage;
	}

	public void setTextMessage(TextView textMessage) {
		this.textMessage = textMessage;
	}

	public Button getbCancel() {
		return bCancel;
	}

	public void setbCancel(Button bCancel) {
		this.bCancel = bCancel;
	}

	public Button getbAccept() {
		return bAccept;
	}

	public void setbAccept(Button bAccept) {
		this.bAccept = bAccept;
	}

	public View getForm() {
		return form;
	}

	public void setForm(View form) {
		this.form = form;
	}

	public void setbDecline(Button bDecline) {
		this.bDecline = bDecline;
	}

	public Button getbDecline() {
		return bDecline;
	}

	public TextView getTextHeader() {
		return textHeader;
	}

	public void setTextHeader(TextView textHeader) {
		this.textHeader = textHeader;
	}

	public TextView getTextFooter() {
		return textFooter;
	}

	public void setTextFooter(TextView textFooter) {
		this.textFooter = textFooter;
	}

}
