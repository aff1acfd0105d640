/*
 * Holds the private chat with one operator and copies its lines into the parent task's IOC message
 * list. Incoming text enters through SendTextExt, which gets the sender's name from core, or falls
 * back to the id and sends a get/person request. It is passed on in red. Outgoing text stored by
 * setTextMessage leaves through sendText as an "mp" frame to this operator's id and is echoed in
 * green under the user's own Login and Name settings.
 */
package com.pelvovel.android.v5.operator;

import android.graphics.Color;
import android.view.KeyEvent;

import com.pelvovel.android.v5.Core;
import com.pelvovel.android.v5.tools.LCNTools;

/**
 * OperatorChat per operator and manage it
 */
public class OperatorChat  {

    /**
     * Running total of rendered characters; e.g. name "Ann", id "7", text "hi" adds 7 for "Ann(7)
     * " plus 3 for "hi\n", so 10.
     */
    int textLength;
    private Core core;
    Operator operator;
	/**
	 * Holds whichever came last, text from setTextMessage or a message received by SendTextExt;
	 * sendText sends that value.
	 */
	private String sTextMessage;

    public OperatorChat(Core core, Operator value) {
        this.core = core;
        this.operator = value;
    }
    public OperatorChat(Core core) {
        this.core = core;
    }
    
    public Operator getOperator() {
		return operator;
	}
	public void setOperator(Operator value) {
		this.operator = value;
	}

    /**
     *  add msgs to private dialog (IOC)
     */
    private void SendText(String id, String name, String text, int color) {

        String renderBold;

        //setting bold top line of IOC
        renderBold = name + "(" + id + ") ";
        int boldLen = (renderBold == null) ? 0 : renderBold.length();


        core.getParentTask().addtoIOCMessage(id,
                name, text, color);


        String renderNormal = text + "\n";

        textLength += renderNormal.length() + boldLen;
    }

    public void SendTextExt(String id, String message) {

        String name = "";
    	Operator op = core.GetOperator(id);
    	

    	if (op == null) {
    		core.SendData("get\nperson\n" + id + "\0");
    		name = id;
    	} else {
    		name = op.get("name");
    	}
    	
    	//MessageColor
    	sTextMessage = message;
    	SendText(id, name, sTextMessage, Color.RED);

    }

    private void SendTextInt(String text) {
    		SendText(core.getSettings().get("Login"),
    				core.getSettings().get("Name"),
    					text, Color.rgb(0, 128, 0));
    }


    private void chat_jTextFieldKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
        	sendText();
        }
    }

	public void setTextMessage(String sMessage) {
		sTextMessage = sMessage;
	}
	
    public void sendText() {
        if (LCNTools.isNotEmpty(sTextMessage)) {
        	// Needs operator set by the two-argument constructor or setOperator; the frame ends
        	// with a NUL character.
        	core.SendData("mp\n" + operator.get("id") + "\n" + sTextMessage + "\0");
            SendTextInt(sTextMessage);
        }

    }


}
