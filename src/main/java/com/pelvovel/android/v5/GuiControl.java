package com.pelvovel.android.v5;

/**
 * Opens, closes and looks up the chat control tied to a visitor.
 */
public interface GuiControl {

    ChatControl openChat(Visitor Visitor);

    void closeChat(Visitor Visitor);

    ChatControl getCurrentChatControl();

    ChatControl getChatControl(Visitor Visitor);
    
}
