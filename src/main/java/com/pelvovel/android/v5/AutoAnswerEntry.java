package com.pelvovel.android.v5;

/**
 * One preset answer offered in a chat: its type, the text sent and the text shown.
 */
public class AutoAnswerEntry {

    String type;
    String sendMessage;
    String showMessage;

    public void setType(String type) {
        this.type = type;
    }

    public void setSendMessage(String sendMessage) {
        this.sendMessage = sendMessage;
    }

    public void setShowMessage(String showMessage) {
        this.showMessage = showMessage;
    }
}
