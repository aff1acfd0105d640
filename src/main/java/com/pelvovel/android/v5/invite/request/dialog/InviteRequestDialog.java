/*
 * Builds an invite-request alert dialog from an inflated layout and lets the user accept or cancel
 * an invite. The constructor runs init at once with the switcher as context, so the dialog exists
 * before any data arrives; the caller then supplies a name-value map through setNameValue, calls
 * loadDataInvite and calls show. Accepting sends a pull command for the stored visitor id through
 * the core and posts handler message 17 with arg1 set to 1; cancelling posts message 17 with arg1
 * set to 2; both then hide the dialog.
 */
package com.pelvovel.android.v5.invite.request.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;
import com.pelvovel.android.v5.popup.messages.PopupMessages;

import java.util.Map;
import java.util.Set;

public class InviteRequestDialog extends Activity{

    private LinearLayout acceptDialog;

    private Button bCancel;

    private Button bOk;

    private String visitorId;

    private AlertDialog.Builder build = null;

    private AlertDialog alertDialog = null;

    private TextView inviteMessage = null;

    private TableLayout table = null;

    /**
     * Held by reference, so removing the special entry in loadDataInvite also changes the map the
     * caller passed in.
     */
    private Map<String, String> nameValue = null;
    
    private View inviteDialogWindow;


    private PelvoVelAndroidV5OutOfViewSwitcher lcnV5;

    public InviteRequestDialog(PelvoVelAndroidV5OutOfViewSwitcher lcnV5) {
        this.lcnV5 = lcnV5;

        init();
    }


    /**
     * Requires nameValue to be set. The special entry becomes the message text and is removed so
     * it gets no table row; every other entry, id included, becomes a row, and id also sets the
     * visitor id the accept button sends. Rows are only appended, so calling this twice shows
     * every entry twice.
     */
    public void loadDataInvite() {

        String s = nameValue.get("special");

        if (s != null) {
            // The finally block sets the message text even if remove throws, as it would on an
            // unmodifiable map, though that exception still leaves the method.
            try {
                nameValue.remove("special");
            } finally {
                inviteMessage.setText(s);
            }
        }

        Set<String> editSet = nameValue.keySet();
        // Looping over a copied key array keeps the loop apart from the map itself; row order
        // follows the map's iteration order.
        Object obj[] = editSet.toArray();

        if (obj != null) {
            for (int i = 0; i < obj.length; i++) {
                String key = obj[i] + "";
                if (key.contentEquals("id")) {
                    setsId(nameValue.get(key));
                }

                String value = nameValue.get(key);

                addRow(lcnV5, key, value);
            }
        }
    }

    /**
     * Appends a two-column row, name then value, to whichever table is current, which setTable can
     * replace.
     */
    public void addRow(Context ctx, String name, String value) {
        TableRow tr = new TableRow(ctx);
        TextView tcol1 = new TextView(tr.getContext());
        tcol1.setText(name);
        TextView tcol2 = new TextView(tr.getContext());
        tcol2.setText(value);

        tr.addView(tcol1);
        tr.addView(tcol2);

        table.addView(tr);
    }

    public void init() {

        inviteDialogWindow = lcnV5.getInflater() .inflate(R.layout.invite_accept_operator_dialog, null);
        acceptDialog = (LinearLayout) inviteDialogWindow .findViewById(R.id.inviteAcceptDialogWindow);
        
        table = (TableLayout) inviteDialogWindow .findViewById(R.id.inviteTableLayout);
        

        inviteMessage = (TextView) inviteDialogWindow .findViewById(R.id.inviteMessage);

        bOk = (Button) inviteDialogWindow .findViewById(R.id.inviteOkAccept);

        bOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The payload is the word pull, a newline, the visitor id and a trailing NUL
                // character; with no id loaded, concatenation writes the text null in place of the
                // id.
                String pyl = "pull" + "\n" + visitorId + "\0";

                lcnV5.getCore().SendData(pyl);

                // The accept message carries the visitor id in obj, while the cancel message below
                // carries no object.
                Message msg = lcnV5.getHandler() .obtainMessage(17);
                msg.arg1 = 1;
                msg.obj = visitorId;
                msg.sendToTarget();

                InviteRequestDialog.this.hide();

            }
        });


        bCancel = (Button) inviteDialogWindow .findViewById(R.id.inviteCancelAccept);

        bCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Message msg = lcnV5.getHandler() .obtainMessage(17);
                msg.arg1 = 2;
                msg.sendToTarget();

                InviteRequestDialog.this.hide();
            }
        });

        build = new AlertDialog.Builder(lcnV5);

        build.setView(inviteDialogWindow);


        build.setTitle("Invite request");

        // If create throws, the error text appears in a popup and alertDialog stays null, so show
        // and hide then do nothing.
        try {
            alertDialog = build.create();
        } catch (Exception ex) {
            PopupMessages.msg(lcnV5, ex.getLocalizedMessage());
        }

    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * hide keeps the dialog instance, so a later show displays it again with the rows it already
     * has.
     */
    public void hide() {
        if (alertDialog != null) {
            alertDialog.hide();
        }
    }

    public void show() {
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    /**
	 * @return the acceptDialog
	 */
	public LinearLayout getAcceptDialog() {
		return acceptDialog;
	}

	/**
	 * @param acceptDialog the acceptDialog to set
	 */
	public void setAcceptDialog(LinearLayout acceptDialog) {
		this.acceptDialog = acceptDialog;
	}

	/**
	 * @return the bDecline
	 */
	public Button getbDecline() {
		// The decline and accept accessors act on bCancel and bOk; a button passed to a setter
		// gets no click listener, because listeners are attached only in init.
		return bCancel;
	}

	/**
	 * @param bDecline the bDecline to set
	 */
	public void setbDecline(Button bDecline) {
		this.bCancel = bDecline;
	}

	/**
	 * @return the bAccept
	 */
	public Button getbAccept() {
		return bOk;
	}

	/**
	 * @param bAccept the bAccept to set
	 */
	public void setbAccept(Button bAccept) {
		this.bOk = bAccept;
	}

	/**
	 * @return the sId
	 */
	public String getsId() {
		// Set by loadDataInvite from the id entry and read when the accept button builds its
		// payload.
		return visitorId;
	}

	/**
	 * @param sId the sId to set
	 */
	public void setsId(String sId) {
		this.visitorId = sId;
	}

	/**
	 * @return the alertDialog
	 */
	public AlertDialog getAlertDialog() {
		return alertDialog;
	}

	/**
	 * @param alertDialog the alertDialog to set
	 */
	public void setAlertDialog(AlertDialog alertDialog) {
		this.alertDialog = alertDialog;
	}

	/**
	 * @param table the table to set
	 */
	public void setTable(TableLayout table) {
		this.table = table;
	}

	/**
	 * @return the table
	 */
	public TableLayout getTable() {
		return table;
	}

	/**
	 * @param nameValue the nameValue to set
	 */
	public void setNameValue(Map<String, String> nameValue) {
		this.nameValue = nameValue;
	}

	/**
	 * @return the nameValue
	 */
	public Map<String, String> getNameValue() {
		return nameValue;
	}

	/**
	 * @param inviteMessage the inviteMessage to set
	 */
	public void setInviteMessage(TextView inviteMessage) {
		this.inviteMessage = inviteMessage;
	}

	/**
	 * @return the inviteMessage
	 */
	public TextView getInviteMessage() {
		return inviteMessage;
	}

    

}
