/*
 * Runs a dialog-based private chat with another operator and is built directly from the switcher.
 * The constructor inflates the view once, showChatDialog wraps it in an AlertDialog on first use
 * and sets the partner, and dialogChatOperatorOpen shows it. The Send button sends the typed text
 * as an "mp" frame to the partner's id and echoes it locally, while incoming messages arrive
 * through SendTextExt. Each message goes through SendText to addOperatorMessage, which appends a
 * bold header and the text to one TextView and scrolls to the bottom.
 */
package com.pelvovel.android.v5.operatorlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;
import com.pelvovel.android.v5.login.Login;
import com.pelvovel.android.v5.operator.Operator;
import com.pelvovel.android.v5.popup.messages.PopupMessages;
import com.pelvovel.android.v5.tools.LCNTools;

public class InviteOperatorChat extends Activity {

	private ScrollView chatOperatorScrollView;
	private View chatOperatorWindow;
	private AlertDialog dialogChatOperator;
	private PelvoVelAndroidV5OutOfViewSwitcher lcnV5;
	private LinearLayout inviteLayout;
	private Button send;
	private EditText textToSend;
	private TextView chatMessages;
	int textLength;

	private Operator operator = null;
	private AlertDialog.Builder build;

	public InviteOperatorChat(PelvoVelAndroidV5OutOfViewSwitcher lcnV5) {
		this.lcnV5 = lcnV5;
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void init() {

		chatOperatorWindow = lcnV5.getInflater().inflate(
				R.layout.operator_chat, null);

		inviteLayout = (LinearLayout) chatOperatorWindow
				.findViewById(R.id.chatOperatorGeneralLayout);

		chatOperatorScrollView = (ScrollView) chatOperatorWindow
				.findViewById(R.id.chatOperatorScrollView);

		textToSend = (EditText) chatOperatorWindow
				.findViewById(R.id.chatOperatorMessage);

		chatMessages = (TextView) chatOperatorWindow
				.findViewById(R.id.chatOperatorMessageList);

		send = (Button) chatOperatorWindow.findViewById(R.id.sendChatOperator);
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = textToSend.getText().toString();
				sendText(text);
				textToSend.setText("");
			}
		});
	}

	/**
	 * Both spans cover the whole text, and the foreground colour span takes its value from
	 * colorBackground.
	 */
	private SpannableStringBuilder getTextColored(String sText, int typeFont,
			int colorFont, int colorBackground) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(sText);
		ssb.setSpan(new StyleSpan(typeFont), 0, sText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ssb.setSpan(new ForegroundColorSpan(colorBackground), 0,
				sText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	private void addOperatorMessage(String id, String name, String text,
			int color) {
		try {
			// The leading newline starts every message on its own line; e.g. name "Ann", id "7",
			// text "hi" appends "\nAnn(7) " in bold, then "hi".
			String renderBold = "\n" + name + "(" + id + ") ";
			SpannableStringBuilder ssb = getTextColored(renderBold,
					Typeface.BOLD, Color.GREEN, color);
			chatMessages.append(ssb);

			String renderNormal = text;
			SpannableStringBuilder ssb1 = getTextColored(renderNormal,
					Typeface.NORMAL, Color.GREEN, color);
			chatMessages.append(ssb1);

			// Scrolls to the end of the text, once it is laid out, to keep the newest message in
			// view.
			chatOperatorScrollView.post(new Runnable() {

				@Override
				public void run() {
					chatOperatorScrollView.smoothScrollTo(0,
							chatMessages.getBottom());
				}
			});
		} catch (Exception ex) {
			// Any failure while appending is shown to the user as a popup instead of being thrown.
			PopupMessages.msg(
					lcnV5,
					"205820985 " + ex.getMessage());
		}
	}

	public void SendText(final String id, final String name, final String text,
			final int color) {

		// With no partner yet, the sender's id picks one, so the first incoming message sets who
		// Send replies to; if GetOperator returns null, the partner stays null.
		if (operator == null) {
			try {
				operator = lcnV5.getCore().GetOperator(id);
			} catch (Exception ex) {
				System.out.print("\n\n!!!!!! SysMessage 897525346 "
						+ ex.getMessage() + "\n\n");
			}
		}
		// While the dialog is showing, the append is posted to the view's message queue; otherwise
		// it runs at once on the calling thread.
		if (dialogChatOperator != null && dialogChatOperator.isShowing()) {
			chatOperatorWindow.post(new Runnable() {

				@Override
				public void run() {
					addOperatorMessage(id, name, text, color);

				}
			});
		} else {

			addOperatorMessage(id, name, text, color);
		}
	}

	public void SendTextExt(String id, String message) {
		String name = "";
		Operator op = lcnV5.getCore().GetOperator(id);
		if (op == null) {
			lcnV5.getCore().SendData("get\nperson\n" + id + "\0");
			name = id;
		} else {
			name = op.get("name");
		}

		SendText(id, name, message, Color.GREEN);
	}

	private void SendTextInt(String text) {

		SendText(Login.getConfig().getUserIdString(), Login.getConfig().getName(),
				text, Color.GREEN);
	}

	private void sendText(String sMessage) {
		if (LCNTools.isNotEmpty(sMessage)) {
			// The operator must already be set, by showChatDialog, setOperator or an earlier
			// incoming message, before Send is pressed.
			lcnV5.getCore().SendData(
					"mp\n" + operator.get("id") + "\n" + sMessage + "\0");
			SendTextInt(sMessage);
		}

	}

	public boolean isShowingChatOperatorDialog() {

		return (dialogChatOperator == null) ? false : dialogChatOperator
				.isShowing();

	}

	public void showChatDialog(Operator op) {
		// The builder and dialog are created once and wrap the same view, so the history is kept
		// between openings; later calls only change the partner and show nothing.
		if (build == null || dialogChatOperator == null) {

			build = new AlertDialog.Builder(lcnV5);

			build.setView(chatOperatorWindow);

			build.setTitle("Operator Chat Dialog");
			dialogChatOperator = build.create();

		}

		setOperator(op);

	}

	public void dialogChatOperatorOpen() {
		// Builds the dialog with the current partner if showChatDialog has not run yet.
		if (dialogChatOperator == null)
			showChatDialog(operator);
		dialogChatOperator.show();
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

}
