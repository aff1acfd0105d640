/*
 * Shows a dialog listing the registered operators, with buttons to invite, transfer to or chat
 * with each one. showDialog inflates a fresh list view through init, creates the AlertDialog,
 * fills one row per id from the switcher's OperatorList and then shows it. Each row's buttons
 * carry its Operator as their tag, so the click handlers act on that row's operator and then
 * dismiss the list. The user's own row is marked "(You)" and all three of its buttons are
 * disabled.
 */
package com.pelvovel.android.v5.operatorlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.OnlineStatus;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;
import com.pelvovel.android.v5.login.Login;
import com.pelvovel.android.v5.operator.Operator;
import com.pelvovel.android.v5.popup.messages.PopupMessages;

public class OperatorListWindow extends Activity {

	private View operatorListWindow;
	private PelvoVelAndroidV5OutOfViewSwitcher lcnV5;

	private AlertDialog.Builder build;
	private LinearLayout operatorList;

	private AlertDialog dialogOperatorListWindow;
	

	private  android.view.View.OnClickListener inviteClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
		}
	};

	public OperatorListWindow(PelvoVelAndroidV5OutOfViewSwitcher lcnV5) {
		this.lcnV5 = lcnV5;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void clearOperatorListWindow() {
		if (operatorList == null)return;
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				operatorList.removeAllViews();	
			}
		});		
	}
	
	/**
	 * Maps the five OnlineStatus values to status icons; any other value yields null, leaving the
	 * row without an icon.
	 */
	private Bitmap  getBitmap(int statusOperator)
	{
		Bitmap bmp = null ;
		try {
			switch (statusOperator) {
			case OnlineStatus.Offline:
				bmp = BitmapFactory.decodeResource(lcnV5.getResources(),
						R.drawable.offline32);
				break;
			case OnlineStatus.Online:
				bmp = BitmapFactory.decodeResource(lcnV5.getResources(),
						R.drawable.online32);
				
				break;
			case OnlineStatus.Free:
				bmp = BitmapFactory.decodeResource(lcnV5.getResources(),
						R.drawable.free32);
				
				break;
			case OnlineStatus.Busy:
				bmp = BitmapFactory.decodeResource(lcnV5.getResources(),
						R.drawable.busy32);
				
				break;
			case OnlineStatus.Away:
				bmp = BitmapFactory.decodeResource(lcnV5.getResources(),
						R.drawable.away32);
				
				break;

			default:

				break;
			}
		} catch (Exception ex) {
			// A decoding failure becomes a popup and a null bitmap.
			PopupMessages.msg(lcnV5, ex.getLocalizedMessage());
		}

		return bmp;
	}

	public void loadOperatorList(boolean withInvite) {

		String[] operators = lcnV5.getOperatorList().getOperatorList();

		// Null means no operators are registered, so the list is left as it is.
		if (operators == null) {
			return;
		}
		clearOperatorListWindow();

		// Rows can only be added after init has inflated the container.
		if (operatorList == null)
			return;
		View v1;
		

		for (int i = 0; i < operators.length; i++) {
			try {

				v1 = lcnV5.getInflater()
						.inflate(R.layout.operator, null);

				TextView tvNameOp = (TextView) v1
						.findViewById(R.id.nameOperator);

				TextView tvIdOp = (TextView) v1.findViewById(R.id.idOperator);
				ImageView img = (ImageView) v1.findViewById(R.id.imageStatus);

				// A missing operator or a non-numeric "status" throws here, inside the try, so
				// that row is skipped after a popup and the loop goes on.
				final Operator operator = lcnV5.getCore().GetOperator(
						operators[i]);

				int statusOperator = Integer
						.parseInt(operator.get("status"));
				String operatorID = operator.get("id");
				

				img.setImageBitmap(getBitmap(statusOperator));


				tvNameOp.setText(operator.get("name"));
				tvIdOp.setText(operators[i]);

				final Button invite = (Button) v1.findViewById(R.id.inviteInvite);		
	        
	            // The tag carries this row's operator into the click handler, which reads it back
	            // from the clicked view.
	            invite.setTag(operator);
				invite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					   Operator op = (Operator) v.getTag();
					   // A new invite dialog is made for each click, and the operator is set
					   // before showDialog so its Request button has a target.
					   InviteOperatorToChat ioc = new InviteOperatorToChat(lcnV5);
					   ioc.setOperator(op);
					   ioc.showDialog();
					   dialogOperatorListWindow.dismiss();
					}
				});
				// Only invite depends on withInvite; transfer and chat stay enabled except on the
				// user's own row.
				invite.setEnabled(withInvite);						
				
				final Button transfer = (Button) v1.findViewById(R.id.transferInvite);		
		        transfer.setTag(operator);
		        transfer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    Operator op = (Operator) v.getTag();
					    lcnV5.inviteTransfer(op);
						dialogOperatorListWindow.dismiss();
					}
				});
				
				
				final Button chat = (Button) v1.findViewById(R.id.chatInvite);	
			    chat.setTag(operator);
				chat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					   Operator op = (Operator) v.getTag();
					   // The list is closed and the chat opened even if opening for op throws.
					   try {
					     lcnV5.openChatOperator(op);
					   } finally {
					     dialogOperatorListWindow.dismiss();
					     lcnV5.openChatOperator();
					   }
					}
				});	
				
				// A case-insensitive comparison with the logged-in user's id finds the user's own
				// row.
				if (Login.getConfig().getUserIdString().equalsIgnoreCase(operatorID)) {
		
					tvNameOp.setText(tvNameOp.getText() + " (You)");
			        chat.setEnabled(false);
			        transfer.setEnabled(false);
			        invite.setEnabled(false);
				}
				
				operatorList.addView(v1);
			} catch (Exception ex) {
				PopupMessages.msg(lcnV5, ex.getLocalizedMessage());
			}
		}
	}

	public void showDialog(boolean inviteEnabled) {

		// init must come first, because it creates the view the builder wraps and the container
		// that loadOperatorList fills.
		init();

		build = new AlertDialog.Builder(lcnV5);

		 build.setView(operatorListWindow);

		 build.setTitle("Operator list");
		 dialogOperatorListWindow = build.create();
		// Rows are added before show, so the dialog opens already filled.
		loadOperatorList(inviteEnabled);
		dialogOperatorListWindow.show();
	}

	/**
	 * Each call inflates a new list view; close dismisses the dialog.
	 */
	public void init() {

		operatorListWindow = lcnV5.getInflater().inflate(
				R.layout.operator_list, null);

		operatorList = (LinearLayout) operatorListWindow
				.findViewById(R.id.operatorListOL);
		Button close = (Button) operatorListWindow
				.findViewById(R.id.closeOL);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the field at click time, so it closes whichever dialog showDialog or
				// setAlertDialog last stored.
				dialogOperatorListWindow.dismiss();
			}
		});

	}

	public View getOperatorListWindow() {
		return operatorListWindow;
	}

	public void setOperatorListWindow(View operatorListWindow) {
		this.operatorListWindow = operatorListWindow;
	}

	public AlertDialog getAlertDialog() {
		return dialogOperatorListWindow;
	}

	/**
	 * The stored dialog is the one that close, invite, transfer and chat dismiss.
	 */
	public void setAlertDialog(AlertDialog alertDialog) {
		this.dialogOperatorListWindow = alertDialog;
	}

}
