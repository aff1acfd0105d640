/*
 * Splits a server message into commands and applies each one to the shared Core: its visitors,
 * operators, settings, alerts and the requests it sends back. The text is cut at NUL characters,
 * the piece before the first NUL is dropped, and each remaining piece is split into lines. The
 * first line names a handler that is found by reflection and given every line, so handlers read
 * their arguments by position. The user, person and set handlers dispatch again using the second
 * line as well, so "set\ngateway\nX" reaches exec_set_gateway. A failing command is logged and the
 * commands after it still run.
 */
package com.pelvovel.android.v5;

import com.pelvovel.android.debug.tools.DataPrint;
import com.pelvovel.android.v5.operator.Operator;
import com.pelvovel.android.v5.tools.LCNTools;
import com.syladex.util.Tools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ParserV3mo {

    private String protocol;
    /**
     * Class object of String[], used as the single parameter type when looking up handlers by
     * name.
     */
    Class stringArrayClass = new String[0].getClass();
    Core core;

    public ParserV3mo(Core core) {
        this.core = core;
    }

    public void parse(String mes) {
        try {
            // Example: "X\0start\n5\0protocol\np1" gives ["X", "start\n5", "protocol\np1"]; the
            // loop starts at 1, so "X" is never dispatched.
            String[] strs = mes.split("\0");
            for (int i = 1; i < strs.length; i++) {
                String s = strs[i];
                try {
                    String[] cmd = s.split("\n");
                    // cmd[0] is the handler name and stays in the array, so each handler's first
                    // argument is cmd[1].
                    invoke(null, cmd[0], cmd);
                } catch (Exception ex) {
                    Logger.getLogger("default").log(Level.SEVERE, null, ex);
                }
            }
        } catch (Exception ex) {
        }
    }

    // Dispatches a command to the public method named exec_[prefix_]name by reflection
    private void invoke(String prefix, String name, String[] cmd) {
        try {
            // Example: prefix "set" and name "gateway" give "exec_set_gateway"; a null prefix and
            // name "start" give "exec_start".
            String methodName = "exec_" + ((prefix == null) ? "" : prefix + "_") + name;
            // getMethod only finds public methods taking exactly one String[] parameter; an
            // unknown command raises NoSuchMethodException, which is logged below and does nothing
            // else.
            Method method = getClass().getMethod(methodName, stringArrayClass);
            // The array is wrapped in an Object[] so that it arrives as one argument rather than
            // being spread into separate varargs; an exception inside the handler arrives here as
            // InvocationTargetException.
            method.invoke(this, new Object[]{cmd});
        } catch (IllegalAccessException ex) {
            Logger.getLogger(ParserV3mo.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(ParserV3mo.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(ParserV3mo.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchMethodException ex) {
            Logger.getLogger(ParserV3mo.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            Logger.getLogger(ParserV3mo.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void exec_message(String[] cmd) {
        // LCNTools.parseRNTZ turns the lines after the command name into a map, and its "id" entry
        // selects which Core message handler receives that whole map.
        Map<String, String> par = LCNTools.parseRNTZ(cmd, 1);
        String id = par.get("id");
        core.invokeMessageHandler(id, par);
    }

    public void exec_start(String[] cmd) {
        // A non-numeric cmd[1] throws NumberFormatException, which invoke catches and logs.
        core.getHttpConnector().setStart(Integer.parseInt(cmd[1]));
    }

    public void exec_m(String[] cmd) {
    }

    public void exec_m3(String[] cmd) {
        // Each line after the name is "key\ttext". A line without a tab is skipped, text after a
        // second tab is ignored, and a repeated key keeps its last value.
        Map<String, String> _ss = new HashMap<String, String>();
        for (int i = 1; i < cmd.length; i++) {
            String[] line = cmd[i].split("\t");
            if (line.length >= 2) {
                _ss.put(line[0], line[1]);
            }
        }
        TextMessage arr_mes = new TextMessage();
        arr_mes.sid = LCNTools.string(_ss.get("s"));
        arr_mes.server_id = LCNTools.string(_ss.get("f"));
        arr_mes.mes_id = LCNTools.string(_ss.get("mi"));
        arr_mes.to = LCNTools.string(_ss.get("to"));
        arr_mes.from_id = LCNTools.string(_ss.get("si"));
        arr_mes.type = LCNTools.string(_ss.get("t"));
        arr_mes.text = LCNTools.string(_ss.get("m"));
        arr_mes.name = LCNTools.string(_ss.get("n"));
        arr_mes.time = LCNTools.string(_ss.get("ti"));
        // Calc must run here because the operator branches below pass renderNormal, which it
        // fills.
        arr_mes.Calc(core);
        Visitor selectedVisitor = core.getVisitorList().GetSelectedVisitor();
        // Two tests choose the alert: whether the message belongs to the selected visitor's chat,
        // and whether from_id is "0" (sent by the visitor) or anything else (sent by an operator).
        // Visitor messages pass the raw text, and operator messages pass the rendered text.
        if ((selectedVisitor != null) && Tools.cmp(selectedVisitor.get("id"), arr_mes.sid)) {
            if (LCNTools.cmp(arr_mes.from_id, "0")) {
                core.getAlerts().currentChat_MessageFromVisitor(arr_mes.sid, arr_mes.name, arr_mes.text);
            } else {
                core.getAlerts().currentChat_MessageFromOperator(arr_mes.sid, arr_mes.name, arr_mes.renderNormal);
            }
        } else {
            if (LCNTools.cmp(arr_mes.from_id, "0")) {
                core.getAlerts().otherChat_MessageFromVisitor(arr_mes.sid, arr_mes.name, arr_mes.text);
            } else {
                core.getAlerts().otherChat_MessageFromOperator(arr_mes.sid, arr_mes.name, arr_mes.renderNormal);
            }
        }
        // The message is added to a transcript only when the visitor is known and already has a
        // transcript object.
        Visitor visitor = core.getVisitor(arr_mes.sid);
        if ((visitor != null) && (visitor.chatTranscript != null)) {
            visitor.chatTranscript.AddMessage(arr_mes);
        }
    }

    public void exec_fs(String[] cmd) {
        // cmd[1] is the visitor id, and the whole command goes to that visitor's chat control; an
        // unknown id is ignored.
        Visitor visitor = core.getVisitor(cmd[1]);
        if (visitor != null) {
            visitor.chatControl.FSCommand(cmd);
        }
    }

    public void exec_timeex(String[] cmd) {
    }

    public void exec_protocol(String[] cmd) {
        protocol = cmd[1];
    }

    public void exec_news(String[] cmd) {
        // Only the "intro" subcommand is handled, with cmd[2] as the URL to show; any other
        // subcommand does nothing.
        if ("intro".equals(cmd[1])) {
            core.getAlerts().showIntroUrl(cmd[2]);
        }
    }

    public void exec_s(String[] cmd) {
        String from = cmd[1];
        String mes = cmd[2];
        Visitor visitor = core.getVisitor(from);
        if (visitor != null) {
            visitor.SetPreview(mes);
        }
    }

    public void exec_mp(String[] cmd) {
        String from = cmd[1];
        String text = cmd[2];
        core.getAlerts().sendOperatorChat(from, text);
    }

    public void exec_c(String[] cmd) {
    }

    public void exec_user(String[] cmd) {
        // "monitor" throws, and invoke logs the exception. Any other subcommand goes to
        // exec_user_<cmd[1]>, so "user\nadd\n..." reaches exec_user_add.
        if (LCNTools.cmp(cmd[1], "monitor")) {
            throw new UnsupportedOperationException("User Monitor is not supported");
        } else {
            invoke("user", cmd[1], cmd);
        }
    }

    public void exec_user_add(String[] cmd) {
        String key = null;
        String value = null;
        String s = null;
        Map<String, String> _ss = new HashMap<String, String>();
        // Arguments start at cmd[2] and have the form "key=value". "key=" splits to one part and
        // gives an empty value, and a value containing '=' splits into more than two parts, which
        // also leaves the value empty.
        for (int j = 2; j < cmd.length; j++) {
            try {
                s = cmd[j];
                String[] ar1 = s.split("=");
                if (ar1 != null) {
                    value = "";
                    key = ar1[0];
                    if (ar1.length == 2) {
                        value = ar1[1];
                    }
                    if (LCNTools.cmp(key, "id")) {
                    } else if (LCNTools.cmp(key, "track")) {
                    } else if (LCNTools.cmp(key, "op_add_chat")) {
                    } else if (LCNTools.cmp(key, "tl")) {
                        // start_time is the current epoch time minus tl; for example, now 1000 and
                        // tl "30" store "970". A non-numeric tl throws before the key is stored,
                        // so that argument is skipped and the catch below logs it.
                        _ss.put("start_time", Convert.ToString(LCNTools.EpochTime() - Convert.ToInt32(value)));
                    } else if (LCNTools.cmp(key, "refer1")) {
                        // The keywords taken from the referrer URL are stored in addition to the
                        // refer1 entry itself, which the block below also stores.
                        String keywords = LCNTools.GetKeywordsFromUrl(value);
                        _ss.put("keywords", keywords);
                    }
                    // Every key that passes LCNTools.hasLength is also stored, including id, track,
                    // op_add_chat and tl. An empty pid is stored as "0", and division is stored
                    // only under "group".
                    if ((key != null) && (LCNTools.hasLength(key))) {
                    if (LCNTools.cmp(key, "pid") && LCNTools.cmp(value, "")) {
                        _ss.put(key, "0");
                    } else if (LCNTools.cmp(key, "division")) {
                        _ss.put("group", value);
                    } else {
                        _ss.put(key, value);
                    }
                }
                }
            } catch (Exception ex) {
                DataPrint.out("!!!!!! SysMessage 98275892347 key=" + key + " value=" + value + " s=" + s + "  ", cmd);
                Logger.getLogger("default").log(Level.SEVERE, null, ex);
            }
        }
        // The visitor is added once, after all arguments are collected, so an argument that fails
        // only drops its own key.
        core.add(_ss);
    }

    public void exec_user_request(String[] cmd) {
    }

    public void exec_user_invite(String[] cmd) {
        // cmd[2] is the invitation id. The lines from cmd[3] are "key\tvalue" with the value
        // RNTZ-decoded, and a line without a tab throws, is logged and is left out.
        String id = cmd[2];
        Map<String, String> ss = new HashMap<String, String>();
        String[] sa;
        for (int i = 3; i < cmd.length; i++) {
            try {
                sa = cmd[i].split("\t");
                ss.put(sa[0], LCNTools.RNTZDecode(sa[1]));
            } catch (Exception ex) {
                Logger.getLogger("default").log(Level.SEVERE, null, ex);
            }
        }
        core.getAlerts().chatInvitation(id, ss);
    }

    public void exec_user_request_mo(String[] cmd) {
        try {
            // The whole command goes to callRequest; a failure is printed here and not passed on
            // to the dispatcher.
            core.getAlerts().callRequest(cmd[2], cmd);
        } catch (Exception ex) {
            DataPrint.out("exec_user_request_mo -> core.getAlerts().callRequest(cmd[2], cmd);", cmd);
            ex.printStackTrace();
        }
    }

    public void exec_user_disconn(String[] cmd) {
    }

    public void exec_user_del(String[] cmd) {
    }

    public void exec_user_list(String[] cmd) {
    }

    public void exec_person(String[] cmd) {
        // Dispatches to exec_person_<cmd[1]>, for example exec_person_add.
        invoke("person", cmd[1], cmd);
    }

    public void exec_person_add(String[] cmd) {
        // Positional arguments: cmd[2] id, cmd[3] name, cmd[4] group and an optional cmd[5] status
        // that defaults to "-1". Fewer than five lines throw, and invoke logs the exception.
        String id = cmd[2];
        String name = cmd[3];
        String group = cmd[4];
        String op_status;
        if (cmd.length > 5) {
            op_status = cmd[5];
        } else {
            op_status = "-1";
        }
        // An existing operator is reused, so its fields are overwritten and the group is added to
        // the groups it already has.
        Operator op = core.GetOrAddOperator(id);
        op.put("id", id);
        op.put("name", name);
        op.put("status", op_status);
        op.addGroup(group);
        core.AddOperator(op);
        // When the operator is the logged-in account, the display name in the settings follows the
        // server's value.
        if (LCNTools.cmp(core.getSettings().get("Login"), op.get("id"))) {
            core.getSettings().put("Name", op.get("name"));
        }
    }

    public void exec_check(String[] cmd) {
        if ("os".equals(cmd[1])) {
            // A mismatch between the status the server reports and Core's console status triggers
            // a resend; when they are equal nothing is sent.
            int os = LCNTools.String2OnlineStatus(cmd[2]);
            if (core.getConsoleStatus() != os) {
                core.SendOnlineStatus();
            }
        }
    }

    public void exec_set(String[] cmd) {
        // Dispatches to exec_set_<cmd[1]>, for example "set\ngateway\nURL" reaches
        // exec_set_gateway.
        invoke("set", cmd[1], cmd);
    }

    public void exec_set_ac(String[] cmd) {
    }

    public void exec_set_monitor(String[] cmd) {
        // Only the "users" subcommand is handled. exec2_SetMonitorUsers cannot be reached by
        // dispatch, because every built name begins with "exec_".
        if (LCNTools.cmp(cmd[2], "users")) {
            exec2_SetMonitorUsers(cmd);
        }
    }

    public void exec2_SetMonitorUsers(String[] cmd) {
        // Reconciles the local visitor list with the ids in cmd[3..]. Listed ids are marked 1,
        // local ids that are also listed become 2, local ids that are not listed are deleted, and
        // ids still at 1 are requested from the server. Example: listed {a,b} and local {b,c}
        // delete c, keep b and request a.
        Map<String, Integer> _ss = new HashMap<String, Integer>();
        for (int i = 3; i < cmd.length; i++) {
            _ss.put(cmd[i], 1);
        }
        List<String> list = core.List();
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            if (_ss.containsKey(key)) {
                _ss.put(key, 2);
            } else {
                core.del(key);
            }
        }
        for (Map.Entry<String, Integer> kvp : _ss.entrySet()) {
            if (kvp.getValue() == 1) {
                core.SendData("get\nuser\n" + kvp.getKey() + "\0");
            }
        }
    }

    public void exec_set_active_user(String[] cmd) {
        String[] arr;
        Visitor visitor;
        // cmd[2] is the visitor id, and each line from cmd[3] is "key\tvalue". An unknown visitor
        // ends the method, and a line without a tab throws and stops the lines after it.
        for (int i = 3; i < cmd.length; i++) {
            arr = cmd[i].split("\t");
            visitor = core.getVisitor(cmd[2]);
            if (visitor == null) {
                return;
            }
            visitor.put(arr[0], arr[1]);
            core.UpdateVisitor(visitor, arr[0]);
        }
    }

    public void exec_set_name(String[] cmd) {
        core.getSettings().put("name", cmd[2]);
    }

    public void exec_set_time(String[] cmd) {
        int server_time = Convert.ToInt32(cmd[2]);
        int cur_time = LCNTools.EpochTime();
        // The limit is 60*60*24*30 = 2592000 seconds, which is 30 days. Example: server 1000 and
        // local 2593001 differ by 2592001, so the warning is shown.
        if (Math.abs(server_time - cur_time) > 60 * 60 * 24 * 30) {
            String mes = "Your clock or server clock are set incorrectly. Local " + cur_time + ", Server " + server_time + ". Hash: ";
            // The hex MD5 of the message plus " alpha" is appended to the text shown to the user.
            String hash = LCNTools.ByteA2Hex(LCNTools.md5(LCNTools.String2ByteA(mes + " alpha")));
            mes = mes + " " + hash;
            core.getAlerts().messageBox(mes);
        }
    }

    public void exec_set_spell(String[] cmd) {
    }

    public void exec_set_gateway(String[] cmd) {
        // The three exec_set_gateway_* handlers below build their URLs from this value at the
        // moment they run, so they need this command to have arrived first; a later gateway change
        // does not update them.
        core.getSettings().put("HttpGateway", cmd[2]);
        DataPrint.out("!!!!! SysInfo: 39084308 ", cmd);
        System.out.print("\n\n!!!!! SysInfo 39084308 : " + cmd[2]);
    }

    public void exec_set_gateway_serv_xml(String[] cmd) {
        core.getSettings().put("HttpGatewayXml", LCNTools.ReplaceFileInURL(core.getSettings().get("HttpGateway"), cmd[2]));
    }

    public void exec_set_gateway_search_xml(String[] cmd) {
        core.getSettings().put("HttpGatewayXmlSearch", LCNTools.ReplaceFileInURL(core.getSettings().get("HttpGateway"), cmd[2]));
    }

    public void exec_set_gateway_serv_lc(String[] cmd) {
        core.getSettings().put("HttpGatewayLicense", LCNTools.ReplaceFileInURL(core.getSettings().get("HttpGateway"), cmd[2]));
    }

    public void exec_set_secure_domain(String[] cmd) {
        core.getSettings().put("SecureDomain", cmd[2]);
    }

    public void exec_set_users(String[] cmd) {
    }

    public void exec_set_allusers(String[] cmd) {
        throw new UnsupportedOperationException("ParcerV3mo.SetAllUsers is not implemented");
    }

    public void exec_set_status(String[] cmd) {
        Map<String, Integer> _ss = new HashMap<String, Integer>();
        // Each line is "id:state[:cht:ct]". State "3" reads four fields, so a shorter line throws
        // and stops the command. Any other state raises an error alert, but its id still counts as
        // present in the reconciliation below.
        for (int i = 2; i < cmd.length; i++) {
            String[] s = cmd[i].split(":");
            String key = s[0];
            String value = s[1];
            _ss.put(key, 1);
            if (LCNTools.cmp(value, "3")) {
                Visitor visitor = core.getVisitor(key);
                if (visitor != null) {
                    visitor.put("cht", s[2]);
                    visitor.put("ct", s[3]);
                    core.UpdateVisitor(visitor, "cht");
                    core.UpdateVisitor(visitor, "ct");
                }
            } else {
                core.getAlerts().error("ParcerV3mo.SetStatus value " + value + " is not implemented");
            }
        }
        // Same reconciliation as exec2_SetMonitorUsers: unlisted local visitors are deleted and
        // listed unknown ids are requested with "get\nuser\n<id>\0".
        List<String> list = core.List();
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            if (_ss.containsKey(key)) {
                _ss.put(key, 2);
            } else {
                core.del(key);
            }
        }
        for (Map.Entry<String, Integer> kvp : _ss.entrySet()) {
            if (kvp.getValue() == 1) {
                core.SendData("get\nuser\n" + kvp.getKey() + "\0");
            }
        }
    }

    public void exec_set_persons(String[] cmd) {
        // Every known operator starts at "1". Listed operators that are known flip to "0", and
        // unknown ones are requested from the server; operators still at "1" were not listed and
        // are removed. Example: known {a,b} and listed {b,c} request c and remove a.
        List<String> ops = core.ListOperators();
        Map<String, String> dirop = new HashMap<String, String>();
        for (String s : ops) {
            dirop.put(s, "1");
        }
        for (int i = 2; i < cmd.length; i++) {
            String s = dirop.get(cmd[i]);
            if (s == null) {
                core.SendData("get\nperson\n" + cmd[i] + "\0");
            } else {
                dirop.put(cmd[i], "0");
            }
        }
        for (Map.Entry<String, String> kvp : dirop.entrySet()) {
            if (LCNTools.cmp(kvp.getValue(), "1")) {
                core.DelOperator(kvp.getKey());
                core.getAlerts().removeOperator(kvp.getKey());
            }
        }
    }

    public void exec_set_le2(String[] cmd) {
        // Any exception, such as a missing cmd[2], is swallowed without logging.
        try {

            // Only "list" replaces the LiveEngage entries, while the menu is rebuilt for any
            // subcommand. A line without a tab is skipped.
            if (LCNTools.cmp(cmd[2], "list")) {
                core.setLiveEngageReceived(true);
                core.getLiveEngage().clear();
                for (int i = 3; i < cmd.length; i++) {
                    String[] arr = cmd[i].split("\t");
                    if (arr.length < 2) {
                        continue;
                    }
                    String id = arr[0];
                    String name = arr[1];
                    core.getLiveEngage().add(id, name);
                }
            }
            core.getAlerts().initLiveEngage2Menu();
        } catch (Exception ex) {
        }
    }

    /**
     * These four public methods are not reached through invoke, whose names always begin with
     * "exec_".
     */
    public void Transfered(String[] cmd) {
    }

    public void TransferFail(String[] cmd) {
    }

    public void Left(String[] cmd) {
    }

    public void LeaveFail(String[] cmd) {
    }

    /**
     * A refusal sets console status 0, stops the polling, so its message shows once, and brings
     * back the login form.
     */
    private void refused() {
        core.setConsoleStatus(OnlineStatus.Offline);
        core.httpSuspend();
        core.getAlerts().relogin();
    }

    public void exec_error(String[] cmd) {
        // Most errors are refusals, handled before the message. "message" and cert "request" leave
        // the status unchanged.
        if (LCNTools.cmp(cmd[0], "error")) {
            if (LCNTools.cmp(cmd[1], "wrongpassword")) {
                refused();
                core.getAlerts().wrongPassword();
            } else if (LCNTools.cmp(cmd[1], "message")) {
                core.getAlerts().messageBox(cmd[2], "Message");
            } else if (LCNTools.cmp(cmd[1], "errmessage")) {
                refused();
                core.getAlerts().messageBox(cmd[2], "Error");
            } else if (LCNTools.cmp(cmd[1], "cert")) {
                if ("new".equals(cmd[2])) {
                    refused();
                    core.getAlerts().messageBox("Your license is ot valid. It is too new.", "Error");
                } else if (LCNTools.cmp(cmd[2], "old")) {
                    refused();
                    core.getAlerts().messageBox("Your license is ot valid. It is expired.", "Error");
                } else if (LCNTools.cmp(cmd[2], "request")) {
                }
            } else if (LCNTools.cmp(cmd[1], "trialexpire")) {
                refused();
                core.getAlerts().messageBox("Trial period expired. Subscribe to active software.", "Trial license");
            } else if (LCNTools.cmp(cmd[1], "operatorlimit")) {
                refused();
                // A count of "1" gets singular wording, and any other value is inserted into the
                // plural text as received.
                if (LCNTools.cmp(cmd[2], "1")) {
                    core.getAlerts().messageBox("Your account permits 1 operator to be online. Subscribe to add more operators to your account.", "Error");
                } else {
                    core.getAlerts().messageBox("Your account permits " + cmd[2] + " operators to be online. Subscribe to add more operators to your account.", "Error");
                }
            }
        }
    }
}
