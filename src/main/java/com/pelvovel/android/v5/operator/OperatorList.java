/*
 * Keeps a registry of operator panels keyed by each operator's "id" field. addOperator creates a
 * panel the first time an id appears and afterwards only updates it, and removeOperator drops a
 * panel by id. sendOperatorChat routes an incoming message to that id's panel and does nothing for
 * an unknown id. getOperatorList copies the current ids into an array.
 */
package com.pelvovel.android.v5.operator;

import com.pelvovel.android.v5.Core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OperatorList {

    Map<String, OperatorPanel> map;
    Core core;

    public OperatorList(Core core) {
        map = new HashMap<String, OperatorPanel>();
        this.core = core;
    }

    public void addOperator(Operator operator) {
        if (operator == null) {
            return;
        }
        String key = operator.get("id");

        // A repeated id updates the existing panel instead of replacing it, so a chat already
        // created for it is kept.
        OperatorPanel panel = map.get(operator.get("id"));
        if (panel == null) {

            panel = new OperatorPanel(core, operator);
            map.put(key, panel);
        } else {
            panel.vUpdate(operator);
        }
    }

    public void removeOperator(String value) {
        if (value == null) {
            return;
        }
        map.remove(value);
    }

    public void sendOperatorChat(String id, String message) {

        OperatorPanel panel = map.get(id);
        if (panel != null) {
            panel.sendOperatorChat(id, message);
        }
    }

    public OperatorPanel getOperatorPanel(String id) {
        return map.get(id);

    }

    /**
     * Returns null, not an empty array, when no operators are registered; the order follows
     * HashMap iteration, not insertion.
     */
    public String[] getOperatorList() {
        String[] operatorArray = null;
        if (map != null) {
            Set<String> key = map.keySet();
            if (key != null && key.size() > 0) {
                Object[] keyArray = key.toArray();
                if (keyArray != null) {
                    int length = key.size();
                    if (length > 0) {
                        operatorArray = new String[length];
                        for (int i = 0; i < length; i++) {
                            Object ii = keyArray[i];
                            if (ii != null) {
                                operatorArray[i] = (String)ii;
                            }
                        }
                        return operatorArray;
                    }
                }
            }
        }
        return operatorArray;
    }
}
