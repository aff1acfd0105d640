/*
 * Test harness that connects a Core to a GuiControl: each HTTP response is parsed at once on the
 * thread that delivers it. MyGuiControl keeps at most one chat control per visitor, held in
 * visitor.chatControl, and keeps chatControlList matched to the controls that are currently open.
 */
package com.pelvovel.android.v5.test;

import com.pelvovel.android.v5.ChatControl;
import com.pelvovel.android.v5.Core;
import com.pelvovel.android.v5.GuiControl;
import com.pelvovel.android.v5.Visitor;
import com.pelvovel.android.v5.chat.ChatPanel;
import com.pelvovel.android.v5.net.HttpConnector;

import java.util.ArrayList;
import java.util.List;

public class TestConsole01 {
    Core core;

    public TestConsole01(Core core) {
        this.core = core;
        // Registered in the constructor body, which runs after the guiControl field initializer.
        core.getHttpConnector().setCallback(
                new HttpConnector.ICallback() {
                    public void receiveString(String s) {
                        showStringEx(s);
                    }
                });
    }
    GuiControl guiControl = new MyGuiControl();

    public GuiControl getGuiControl() {
        return guiControl;
    }

    public void setGuiControl(GuiControl guiControl) {
        this.guiControl = guiControl;
    }

    /**
     * No null check, unlike Console01Android, so a null response goes straight to the parser.
     */
    private void showStringEx(String s) {
        core.getParser().parse(s);
    }

    class MyGuiControl implements GuiControl {

        /**
         * Raw list of the controls opened by openChat and not yet closed.
         */
        List<ChatControl> chatControlList=new ArrayList();

        /**
         * A null visitor gives null; a visitor without a control gets a new ChatPanel's control, and
         * an existing control is shown again with jshow() and returned.
         */
        public ChatControl openChat(Visitor visitor) {
            ChatControl chatControl=null;
            if (null != visitor) {
                chatControl= visitor.chatControl;
                if (null == chatControl) {
                    // Stored on the visitor right away, so a later openChat reuses this control
                    // instead of building another panel.
                    chatControl=new ChatPanel(core, visitor).getChatControl();
                    visitor.chatControl=chatControl;
                    chatControlList.add(chatControl);
                }else{
                    chatControl.jshow();
                }
            }
            return chatControl;
        }

        public void closeChat(Visitor visitor) {
            if (null != visitor) {
                ChatControl chatControl = visitor.chatControl;
                if (null != chatControl) {
                    // The control is removed from the list and the visitor before jclose, so a
                    // later openChat builds a fresh panel; a null visitor or a missing control is
                    // a no-op.
                    chatControlList.remove(chatControl);
                    visitor.chatControl=null;
                    chatControl.jclose();
                }
            }
        }

        public ChatControl getCurrentChatControl() {
            // Both lookups throw rather than return a control.
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public ChatControl getChatControl(Visitor visitor) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
