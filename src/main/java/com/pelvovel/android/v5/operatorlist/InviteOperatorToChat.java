/*
 * Shows a dialog that asks another operator to join a chat, with a typed reason. showDialog
 * inflates a fresh view through init, wraps it in a new AlertDialog and shows it. Request passes
 * the reason and the operator's id to the switcher's inviteRequest and closes the dialog, while
 * Cancel only closes it. setOperator must be called before Request is pressed.
 */
package com.pelvovel.android.v5.operatorlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;
import com.pelvovel.android.v5.operator.Operator;

public class InviteOperatorToChat extends Activity {

	private View inviteWindow;
	
    private AlertDialog alertDialog;

	private PelvoVelAndroidV5OutOfViewSwitcher lcnV5;

	private LinearLayout inviteLayout;
	
	private Button request;
	private Button close;

	private EditText textReason;

	private Operator operator = null;

	private AlertDialog.Builder build;

	public InviteOperatorToChat(PelvoVelAndroidV5OutOfViewSwitcher lcnV5) {
		this.lcnV5 = lcnV5;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void init()
	{

			inviteWindow = lcnV5.getInflater().inflate(R.layout.operator_invite, null);
			
			inviteLayout = (LinearLayout) inviteWindow.findViewById(R.id.inviteGeneralLayout);	
			
			textReason = (EditText)  inviteWindow.findViewById(R.id.inviteReason);
			
			close = (Button) inviteWindow.findViewById(R.id.inviteCancel);
			close.setOnClickListener(new View.OnClickListener() {
			
				
				@Override
				public void onClick(View v) {
					// Reads alertDialog when clicked, so it closes the dialog that showDialog
					// creates after init.
					alertDialog.dismiss();
				}
			});
			
			request = (Button) inviteWindow.findViewById(R.id.inviteRequert);	
			request.setOnClickListener(new View.OnClickListener() {
		
				
				@Override
				public void onClick(View v) {
					
			    String text = textReason.getText().toString();
				// textReason is read at click time, so an EditText set through setTextReason after
				// showDialog is the one read.
				lcnV5.inviteRequest(text, operator.get("id"));
				
				
					alertDialog.dismiss();
				}
			});
			
			
			
		
	}	


	public void showDialog() {

		init();
		build = new AlertDialog.Builder(lcnV5);

        build.setView(inviteWindow);

        build.setTitle("Invite Operator to Join Chat"); 
        alertDialog = build.create();
       
                        
                        alertDialog.show();
                        

		
	}

	/**
	 * showDialog calls init, which replaces any EditText set here with the newly inflated one.
	 */
	public void setTextReason(EditText textReason) {
		this.textReason = textReason;
	}
	public EditText getTextReason() {
		return textReason;
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

}
