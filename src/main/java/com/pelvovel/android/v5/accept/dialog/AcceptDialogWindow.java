/*
 * Wraps the accept_dialog layout in an AlertDialog owned by the switcher activity, for answering
 * an incoming chat request. The constructor runs init, which inflates the layout, finds the
 * header, question and button views and builds the dialog; setQuestionAndMessage and setsId then
 * fill the texts and button tags. hide and the Next countdown each send message 15 to the
 * switcher's handler, with arg2 set to 1 and 0 respectively.
 */
package com.pelvovel.android.v5.accept.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovel.android.R;
import com.pelvovel.android.settings.Settings;
import com.pelvovel.android.v5.ChatRequest;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;
import com.pelvovel.android.v5.popup.messages.PopupMessages;

public class AcceptDialogWindow extends Activity {

	private PelvoVelAndroidV5OutOfViewSwitcher lcnV5;
	private View acceptDialogWindow;
	private LinearLayout acceptDialog;
	private String sId;
	private String sQuestion;
	private String sMessage;
	private Button bAccept, bDecline,bNext;
	private AlertDialog.Builder build = null;
	private AlertDialog alertDialog = null;
	private TextView questionMessage = null, headerMessage = null;
	private ChatRequest chatRequest;

	public AcceptDialogWindow(PelvoVelAndroidV5OutOfViewSwitcher lcn_V5) {
		lcnV5 = lcn_V5;
		// init runs while sId and sQuestion are still unset, so the texts are filled later by
		// setQuestionAndMessage.
		init();
	}

	public View getThisView() {
		return acceptDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void hide() {
		if (alertDialog != null) {
			alertDialog.hide();
			// Sent only when a dialog exists; obj carries an entry of Settings.soundsOptions, and
			// arg2 is 1 where the countdown sends 0.
			Message msg = lcnV5.getHandler().obtainMessage(15);
			msg.obj=Settings.soundsOptions[5];
			msg.arg2 = 1;
			msg.sendToTarget();
		}
	}

	public void init() {
		// The null guards let repeated init calls reuse the inflated view and the single
		// AlertDialog, while the view lookups are redone each time.
		if (acceptDialogWindow == null) {
			acceptDialogWindow = lcnV5.getInflater().inflate(
					R.layout.accept_dialog, null);
		}
		acceptDialog = (LinearLayout) acceptDialogWindow
				.findViewById(R.id.acceptDialogWindow);

		headerMessage = (TextView) acceptDialogWindow
				.findViewById(R.id.sHeader1);

		headerMessage.setText(getsId());
		questionMessage = (TextView) acceptDialogWindow
				.findViewById(R.id.acceptRequest);

		questionMessage.setText(getsQuestion());
		
		bAccept = (Button) acceptDialogWindow.findViewById(R.id.bAcceptAccept);
		bDecline = (Button) acceptDialogWindow.findViewById(R.id.bDeclineAccept);

		bNext = (Button) acceptDialogWindow.findViewById(R.id.bNextAccept);


		
		if (build == null) {
			build = new AlertDialog.Builder(lcnV5);
			// The dialog is built around the inflated view with a fixed title; if create throws,
			// the error is shown as a popup and alertDialog stays null, so hide then does nothing.
			build.setView(acceptDialogWindow);
			build.setTitle("Accept request");
			try {
				if (alertDialog == null)
					alertDialog = build.create();
			} catch (Exception ex) {
				PopupMessages.msg(lcnV5, ex.getLocalizedMessage());
			}

		}
	}

	public View getAcceptDialogWindow() {
		return acceptDialogWindow;
	}
	
	public void setButtonNextSeconds(final int sec){
		if (bNext!=null){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
					// Label text and the handler message are both produced inside the UI-thread
					// runnable; arg1 carries the seconds, so sec 5 shows "Next (5)".
					AcceptDialogWindow.this.bNext.setText(
						"Next ("+sec+")");
					
					try{
						
				Message msg = lcnV5.getHandler().obtainMessage(15);
		msg.arg1=sec;
		msg.arg2 = 0;
		msg.sendToTarget();
			
		
					}catch(Exception ex1){
						PopupMessages.msg(lcnV5,"389476386 "+ex1.getLocalizedMessage());
					}
					
					
					}
					
					
		});
		}
	}

	public void setAcceptDialogWindow(View acceptDialogWindow) {
		this.acceptDialogWindow = acceptDialogWindow;
	}

	public void setbDecline(Button bDecline) {
		this.bDecline = bDecline;
	}

	public Button getbDecline() {
		return bDecline;
	}

	public void setbAccept(Button bAccept) {
		this.bAccept = bAccept;
	}

	public Button getbAccept() {
		return bAccept;
	}
	
	
	public void setbNext(Button bNext) {
		this.bNext = bNext;
	}

	public Button getbNext() {
		return bNext;
	}

	public void setAcceptDialog(LinearLayout acceptDialog) {
		this.acceptDialog = acceptDialog;
	}

	public LinearLayout getAcceptDialog() {
		return acceptDialog;
	}

	public void setsQuestion(String sQuestion) {
		this.sQuestion = sQuestion;
	}

	public String getsQuestion() {
		return sQuestion;
	}

	public void setsId(String sId) {
		// The id is stored as the accept and decline button tags, so code holding a button can
		// read the request id from it; buttons that are still null are skipped.
		if (bAccept != null)
			bAccept.setTag(sId);
		if (bDecline != null)
			bDecline.setTag(sId);
		this.sId = sId;
	}

	public String getsId() {
		return sId;
	}

	public AlertDialog getAlertDialog() {
		return alertDialog;
	}

	public void setAlertDialog(AlertDialog alertDialog) {
		this.alertDialog = alertDialog;
	}

	public void setQuestionMessage(TextView questionMessage) {
		this.questionMessage = questionMessage;
	} 

	public TextView getQuestionMessage() {
		return questionMessage;
	}

	public TextView getHeaderMessage() {
		return headerMessage;
	}

	public void setHeaderMessage(TextView headerMessage) {
		this.headerMessage = headerMessage;
	}

	public void setQuestionAndMessage(String sMessage, String sQuestion) {
		setsQuestion(sQuestion);
		setsMessage(sMessage);
		// The header shows sMessage and the question view shows sQuestion; both views come from
		// init.
		headerMessage.setText(sMessage);
		questionMessage.setText(sQuestion);
	}

	public void setsMessage(String sMessage) {
		this.sMessage = sMessage;
	}

	public String getsMessage() {
		return sMessage;
	}

	public void setChatRequest(ChatRequest chatRequest) {
		this.chatRequest = chatRequest;
	}
	
	public void nextRequest(){
		// setChatRequest must have been called first.
		this.chatRequest.next();
	}

	public ChatRequest getChatRequest() {
		return chatRequest;
	}
	
	

}
