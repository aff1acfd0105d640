/*
 * Keeps a visitor's chat transcript in display order and keeps each message's character position
 * in step with the chat view. Messages sent locally wait in local_list by mes_id until the server
 * echoes them with a server_id. They then move to server_list and replace their placeholder in
 * screen_list. Server messages with no local match are inserted in ascending numeric server_id
 * order. After an insert or replace, Recalc rebuilds later positions, and the chat control is told
 * which offset and length to replace. XmlCall parses a transcripts element and feeds each item
 * through AddMessage.
 */
package com.pelvovel.android.v5;

import com.pelvovel.android.v5.tools.LCNTools;
import com.pelvovel.android.v5.tools.XmlTools;
import com.syladex.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ChatTranscript {

    /**
     * Messages confirmed by the server, keyed by server_id.
     */
    public Map<String, TextMessage> server_list = new HashMap<String, TextMessage>();
    /**
     * Locally added messages still waiting for a server_id, keyed by mes_id.
     */
    Map<String, TextMessage> local_list = new HashMap<String, TextMessage>();
    /**
     * Display order; each entry's pos should equal the previous entry's pos plus len.
     */
    public List<TextMessage> screen_list = new ArrayList<TextMessage>();
    public Visitor visitor;
    Core core;
    /**
     * Epoch time of the last tick(), first set in the constructor.
     */
    public long tickTime;

    public ChatTranscript(Core core, Visitor visitor) {
        this.core = core;
        this.visitor = visitor;
        tick();
    }

    /**
     * End offset of the last message, or 0 when the list is empty; a last entry with pos 40 and
     * len 12 gives 52.
     */
    private int GetLength() {
        if (screen_list.size() == 0) {
            return 0;
        }
        TextMessage tm = screen_list.get(screen_list.size() - 1);
        return tm.pos + tm.len;
    }

    /**
     * Returns true only when a message is appended at the end, either as a local message or as a
     * server message whose id is past all others. Replacements, middle inserts, equal ids and
     * "type" messages return false.
     */
    public boolean AddMessage(TextMessage message) {
        debug("\nChatTranscript.AddMessage " + message.toString());

        // Messages of type "type" are never stored or shown.
        if ("type".equals(message.type)) {
            debug("return type == type");
            return false;
        }

        boolean isNewMessage = false;
        // No server_id means a local message: it is appended at the current end and held until the
        // server confirms it.
        if (message.server_id == null) {
            isNewMessage = true;
            debug("message.server_id == null");
            debug("message.pos = " + message.pos + ";");
            message.pos = GetLength();
            debug("local_list.put(" + message.mes_id + ", message);");
            local_list.put(message.mes_id, message);
            message.isNew = true;
            debug("screen_list.add(message)");
            screen_list.add(message);
            if (visitor != null) {
                debug("visitor.chatControl.addMessage(message, " + message.pos + ", 0);");
                // A len of 0 tells the view to insert rather than replace text.
                visitor.chatControl.addMessage(message, message.pos, 0);
            }
            debug("return true");
            return isNewMessage;
        } else {
            debug("message.server_id != null");
            // A server echo of a local message replaces the placeholder in its existing slot, even
            // if its server_id would sort elsewhere.
            if (local_list.containsKey(message.mes_id)) {
                debug("local_list.containsKey(" + message.mes_id + ")");
                TextMessage mes = local_list.get(message.mes_id);
                debug("TextMessage mes = local_list.get(" + message.mes_id + "); // " + mes);
                debug("local_list.remove(" + message.mes_id + ")");
                local_list.remove(message.mes_id);
                debug("server_list.put(" + message.server_id + ", message);");
                server_list.put(message.server_id, message);
                int index = screen_list.indexOf(mes);
                debug("int index = screen_list.indexOf(mes) = " + index);
                debug("screen_list.set(" + index + ", message);");
                screen_list.set(index, message);
                debug("Recalc(" + index + " - 1)");
                // Recalc(index - 1) recomputes from index onward, so entries after the replacement
                // shift by any change in length.
                Recalc(index - 1);
                if (visitor != null) {
                    debug("visitor.chatControl.addMessage(message, " + mes.pos + ", " + mes.len + ");");
                    // The placeholder's old pos and len tell the view which span of text to
                    // replace.
                    visitor.chatControl.addMessage(message, mes.pos, mes.len);
                }
                debug("return false");
                return false;
            } else {
                // An unseen server_id: scan for the first entry with a larger numeric id and
                // insert before it.
                if (!server_list.containsKey(message.server_id)) {
                    message.isNew = true;

                    // New
                    int i;

                    for (i = 0; i < screen_list.size(); i++) {

                        // Ids are compared as numbers via Convert.ToInt32, which gives 0 for null
                        // or non-numeric ids, so local placeholders in screen_list count as id 0;
                        // an equal id stops the add.
                        TextMessage mes = screen_list.get(i);

                        // Error
                        if (Convert.ToInt32(message.server_id) == Convert.ToInt32(mes.server_id)) {
                            debug("Convert.ToInt32(message.server_id) == Convert.ToInt32(mes.server_id) // " + mes.server_id + " i == " + i);
                            return false;
                        }

                        // Insert 
                        if (Convert.ToInt32(message.server_id) < Convert.ToInt32(mes.server_id)) {
                            debug("Convert.ToInt32(" + message.server_id + ") < Convert.ToInt32(" + mes.server_id + ") // i == " + i);
                            debug("mes.pos == " + mes.pos);
                            debug("message.pos == " + message.pos);
                            debug("message.pos = mes.pos;");
                            // Takes the position of the entry it displaces. With ids 3 and 7
                            // listed, id 5 lands at index 1 at the pos of id 7, and Recalc(0) then
                            // shifts id 7 and later entries by the new message's length.
                            message.pos = mes.pos;
                            debug("server_list.put(" + message.server_id + ", message);");
                            server_list.put(message.server_id, message);
                            debug("screen_list.add(" + i + ", message);");
                            screen_list.add(i, message);
                            if (visitor != null) {
                                debug("visitor.chatControl.addMessage(message, " + mes.pos + ", 0);");
                                visitor.chatControl.addMessage(message, mes.pos, 0);
                            }
                            debug("Recalc(" + i + " - 1);");
                            Recalc(i - 1);
                            debug("return false;");
                            return false;
                        }
                    }

                    // Very very end
                    debug("very very end");
                    // No larger id was found, so the message goes after all existing text.
                    message.pos = GetLength();
                    debug("message.pos = GetLength(); // " + message.pos);
                    debug("server_list.put(" + message.server_id + ", message);");
                    server_list.put(message.server_id, message);
                    debug("screen_list.add(message);");
                    screen_list.add(message);
                    if (visitor != null && visitor.chatControl != null) {
                        debug("visitor.chatControl.addMessage(message, " + message.pos + ", 0);");
                        visitor.chatControl.addMessage(message, message.pos, 0);
                    }
                    return true;
                } else {
                    // An already confirmed id: the newer copy replaces the stored one in place,
                    // handled the same way as a local echo.
                    debug("server_list.containsKey(" + message.server_id + ") // error");
                    TextMessage mes = server_list.get(message.server_id);
                    server_list.put(message.server_id, message);
                    int index = screen_list.indexOf(mes);
                    screen_list.set(index, message);
                    Recalc(index - 1);
                    if (visitor != null) {
                        visitor.chatControl.addMessage(message, mes.pos, mes.len);
                    }
                    return false;
                }
            }
        }
    }

    /**
     * Recomputes pos for every entry after index i from its predecessor; a negative i counts as 0,
     * and the entry at index 0 is never changed. With lengths 5, 7, 3 and positions 0, 5,
     * Recalc(1) sets the third entry's pos to 12.
     */
    public void Recalc(int i) {
        if (i < 0) {
            i = 0;
        }
        for (i = i + 1; i < screen_list.size(); i++) {
            TextMessage current = screen_list.get(i);
            current.pos = screen_list.get(i - 1).pos + screen_list.get(i - 1).len;
        }
    }

    // Debug output is disabled.
    private void debug(String msg) {
    }

    public boolean XmlCall(Element chat) {
        try {
            // Alerts stay blocked for the whole bulk load; the finally block turns them back on
            // even when parsing fails.
            core.setBlockAlerts(true);

            Element transcript = XmlTools.getElementByName(chat, "transcripts");
            NodeList nl = transcript.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                Node m = nl.item(i);
                if (m instanceof Element) {
                    Element item = (Element) m;
                    // A failure on one item is swallowed and the loop moves on; only an exception
                    // outside this per-item block makes XmlCall return false.
                    try {
                        TextMessage mes = new TextMessage();

                        mes.server_id = Tools.string(LCNTools.trim(XmlTools.getElementByNameInnerText(item, "id")));
                        Tools.string(LCNTools.trim(XmlTools.getElementByNameInnerText(item, "version")));
                        mes.mes_id = Tools.string(LCNTools.trim(XmlTools.getElementByNameInnerText(item, "mes_id")));
                        mes.type = Tools.string(LCNTools.trim(XmlTools.getElementByNameInnerText(item, "type")));
                        mes.to = Tools.string(LCNTools.trim(XmlTools.getElementByNameInnerText(item, "to")));
                        mes.name = Tools.string(LCNTools.trim(XmlTools.getElementByNameInnerText(item, "from_name")));
                        mes.from_id = Tools.string(LCNTools.trim(XmlTools.getElementByNameInnerText(item, "from_id")));
                        Tools.string(LCNTools.trim(XmlTools.getElementByNameInnerText(item, "content_type")));
                        Tools.string(LCNTools.trim(XmlTools.getElementByNameInnerText(item, "date")));
                        mes.text = Tools.string(LCNTools.trim(XmlTools.getElementByNameInnerText(item, "text")));
                        mes.Calc(core);
                        AddMessage(mes);
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (Exception ex) {
            return false;
        } finally {
            core.setBlockAlerts(false);
        }
        return true;
    }

    public void tick() {
        tickTime = LCNTools.EpochTime();
    }
}
