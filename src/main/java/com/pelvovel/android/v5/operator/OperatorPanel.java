/*
 * Pairs an Operator with a chat that is created on the first getOperatorChat call; vUpdate swaps
 * the stored Operator, but a chat already created keeps the one it was built with.
 */
package com.pelvovel.android.v5.operator;

import com.pelvovel.android.v5.Core;

public class OperatorPanel {

    Operator operator;
    OperatorChat operatorChat;
    Core core;

    OperatorPanel(Core core, Operator operator) {
        this.core = core;
        this.operator = operator;
        vUpdate(operator);
    }

    public OperatorChat getOperatorChat() {
        if (operatorChat == null) {
            operatorChat = new OperatorChat(core, operator);
        }
        return operatorChat;
    }

    void sendOperatorChat(String id, String message) {
        getOperatorChat().SendTextExt(id, message);
    }

    void vUpdate(Operator operator) {
        this.operator = operator;
    }
}
