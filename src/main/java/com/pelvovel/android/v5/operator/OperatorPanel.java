package com.pelvovel.android.v5.operator;

import com.pelvovel.android.v5.Core;

/**
 * Holds an operator and its chat, which is created on first use.
 */
public class OperatorPanel {

    Operator operator;
    OperatorChat operatorChat_JDialog;
    Core core;

    OperatorPanel(Core core, Operator operator) {
        this.core = core;
        this.operator = operator;
        vUpdate(operator);
    }

    /**
     * The chat is created once and reused. It keeps the operator it was created with, and vUpdate
     * does not change it.
     */
    public OperatorChat getOperatorChat_JDialog() {
        if (operatorChat_JDialog == null) {
            operatorChat_JDialog = new OperatorChat(core, operator);
        }
        return operatorChat_JDialog;
    }

    void sendOperatorChat(String id, String message) {
        getOperatorChat_JDialog().SendTextExt(id, message);
    }

    void vUpdate(Operator operator) {
        this.operator = operator;
    }
}
