/*
 * Holds one chat message from the server and derives its display form, a bold part and a normal
 * part plus their combined length. Calc branches on type. html, img and url use the sender name as
 * the bold part and HTML-decode the text unless from_id is "0". sys and any other type show the
 * type in angle brackets. For sys, "youchat:<id>" becomes a join notice, naming the operator when
 * Core knows it, and "opleft:<name>" becomes a leave notice. Calc must run before the rendered
 * fields or getLength are read.
 */
package com.pelvovel.android.v5;

import com.pelvovel.android.v5.operator.Operator;
import com.pelvovel.android.v5.tools.LCNTools;

/// <summary>
/// Text Message header
/// </summary>

public class TextMessage {

    public String sid;
    public String server_id;
    public String mes_id;
    public String to;
    public String from_id;
    public String type;
    public String text;
    public String name;
    public String time;
    
    public boolean isNew;


    public String renderBold;
    public String renderNormal;
    public int len;

    public int pos;


    public TextMessage() {
    }

    @Override
    public String toString() {
        return
                "server_id: " + server_id +
                ", mes_id: " + mes_id +
                ", renderBold: " + renderBold +
                ", renderNormal: " + renderNormal +
                ", len: " + getLength();
    }

    public void Calc(Core core) {
        if (LCNTools.cmp(type, "html")) {
            renderBold = name;
            if (LCNTools.cmp(from_id, "0")) {
                renderNormal = ": " + text;
            } else {
                renderNormal = ": " + LCNTools.HtmlDecode(text);
            }
            // The length is both parts plus one; for example, name "Ann" and renderNormal ": hi"
            // give 3 + 4 + 1 = 8.
            len = renderBold.length() + renderNormal.length() + 1;
        } else if (LCNTools.cmp(type, "img")) {
            renderBold = name;
            if (LCNTools.cmp(from_id, "0")) {
                renderNormal = " pushed image: " + text;
            } else {
                renderNormal = " pushed image: " + LCNTools.HtmlDecode(text);
            }
            len = renderBold.length() + renderNormal.length() + 1;
        } else if (LCNTools.cmp(type, "url")) {
            renderBold = name;
            if (LCNTools.cmp(from_id, "0")) {
                renderNormal = " pushed page: " + text;
            } else {
                renderNormal = " pushed page: " + LCNTools.HtmlDecode(text);
            }
            len = renderBold.length() + renderNormal.length() + 1;
        } else if (LCNTools.cmp(type, "sys")) {
            // For example, type "sys" gives the bold part "<sys> ".
            renderBold = "<" + type + "> ";

            // A sys text starting with "youchat" or "opleft" but with no colon has no arr[1] and
            // throws. Other texts without a colon fall through to the plain branch.
            String[] arr = text.split(":");
            if (LCNTools.cmp("youchat", arr[0])) {
                String opname = arr[1];
                // The part after the colon is looked up as an operator; when none is found, that
                // raw part is shown as the name.
                Operator op = core.GetOperator(opname);
                if (op != null) {
                    opname = op.get("name");
                }
                renderNormal = opname + " joined chat session";
            } else if (LCNTools.cmp(arr[0], "opleft")) {
                String opname = arr[1];
                renderNormal = opname + " left chat session";
            } else {
                renderNormal = text;
            }
            len = renderBold.length() + renderNormal.length() + 1;
        } else {
            renderBold = "<" + type + "> ";
            renderNormal = text;
            len = renderBold.length() + renderNormal.length() + 1;
        }
    }

    public int getLength() {
        return len;
    }
}
