/*
 * Chat-window operations: open or close a visitor's chat and look up its ChatControl.
 */
package com.pelvovel.android.v5;

public interface GuiControl {

    ChatControl openChat(Visitor visitor);

    void closeChat(Visitor visitor);

    ChatControl getCurrentChatControl();

    ChatControl getChatControl(Visitor visitor);
    
}
