/*
 * Builds one clickable list row showing a visitor's name and id above that visitor's accumulated
 * new messages. The constructor inflates the row and hands it to setDataNewMessage, which tags the
 * row with the visitor id, wires clicks and fills the texts. addMessages then appends further
 * lines to the same row. A click on the row or either text posts a handler message that carries
 * the row view.
 */
package com.pelvovel.android.panel.event;

import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.Visitor;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;
import com.pelvovel.android.v5.save.rotate.object.MySpannableStringBuilder;

public class NewMessageItem {
    
    private LinearLayout newMessagesPanel;
    private TextView visitorName;
    private TextView newMessage;
    
    private PelvoVelAndroidV5OutOfViewSwitcher lcnV5;
    
    private boolean isFirstAdded = false;
    
    private int messageCount = 0;

    /**
     * The row is inflated with no parent, so the caller must attach getNewMessagesPanel() to a
     * container itself.
     */
    public NewMessageItem(PelvoVelAndroidV5OutOfViewSwitcher lcnV5, String sID, String sMessage, int colorFromProperties) {
        this.lcnV5 = lcnV5;
        LayoutInflater inflater = lcnV5.getInflater();
        newMessagesPanel = (LinearLayout)inflater.inflate(R.layout.event_object_new_message_list_item, null);
        
        setDataNewMessage(sID, sMessage, colorFromProperties);
    }
    
    /**
     * Sends code 16 with arg1 2 and the row as obj through the switcher's handler, so the receiver
     * runs later and can read the visitor id from the row's tag.
     */
    private void openChat() {
        Message msg = lcnV5.getHandler().obtainMessage(16);
        msg.arg1 = 2;
        msg.obj = newMessagesPanel;
        msg.sendToTarget();
    }
    
    /**
     * The texts are cleared first, so if the core has no such visitor the row stays blank, with no
     * message added and the count unchanged. messageCount and isFirstAdded are not reset, so
     * reusing a row keeps the newline prefix for the next message.
     */
    public void setDataNewMessage(String sID, String sMessage, int colorFromProperties) {
        newMessagesPanel.setTag(sID);
        
        newMessagesPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openChat();
            }
        });
        
        visitorName = ((TextView)(newMessagesPanel.findViewById(R.id.nm_VisitorName)));
        visitorName.setText("");
        visitorName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openChat();
            }
        });
        newMessage = ((TextView)(newMessagesPanel.findViewById(R.id.nm_newMessage)));
        newMessage.setText("");
        newMessage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openChat();
            }
        });

        newMessagesPanel.setTag(sID);
        
        Visitor visitor = lcnV5.getCore().getVisitor(sID);
        if(visitor != null)
        {
            // For id "42", this gives the visitor's name followed by " (42)". A null name becomes
            // the text "null".
            String name = "" + visitor.get("name") + " (" + sID + ")";
            visitorName.setText(new SpannableStringBuilder(name));
            addMessages(sMessage, colorFromProperties);
        }
    }
    
    public void setNewMessagesPanel(LinearLayout newMessages) {
        newMessagesPanel = newMessages;
    }

    public LinearLayout getNewMessagesPanel() {
        return newMessagesPanel;
    }
    
    /**
     * The first call gets no prefix and later calls get "\n", so three calls give three lines and
     * a count of 3.
     */
    public void addMessages(String sMessage, int colorFromProperties) {
        messageCount++;
        MySpannableStringBuilder message;
        if(isFirstAdded) {
            message = lcnV5.getColoredText("\n", sMessage, colorFromProperties);
            newMessage.append(message);
        } else {
            message = lcnV5.getColoredText("", sMessage, colorFromProperties);
            newMessage.append(message);
        }
        
        isFirstAdded = true;
    }
    
    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getMessageCount() {
        return messageCount;
    }
}
