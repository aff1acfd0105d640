/*
 * Acts as the hub of a chat-console session: it keeps the visitors by their "id", the operators by
 * id, the settings copied from a JSON object, the registered loggers and the message handlers.
 * Outgoing commands are built as newline-separated fields ending in a NUL character and handed to
 * HttpConnector.sendData. Visitor changes fan out to the visitor list, the visitor's chat control
 * and the parent task. Callers must set alerts, the visitor list, the GUI control and the parent
 * task through their setters before the visitor, operator and status methods run, since those
 * methods use them directly.
 */
package com.pelvovel.android.v5;

import android.content.res.Resources;

import com.pelvovel.android.v5.dialog.options.ChatScripting_JDialog;
import com.pelvovel.android.v5.dialog.options.Options_JDialog;
import com.pelvovel.android.v5.dialog.options.PresetLibrary_JDialog;
import com.pelvovel.android.v5.init.Init;
import com.pelvovel.android.v5.init.InitStart;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;
import com.pelvovel.android.v5.net.HttpConnector;
import com.pelvovel.android.v5.operator.Operator;
import com.pelvovel.android.v5.scripting.Controller;
import com.pelvovel.android.v5.tools.LCNTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class Core {

    /**
     * Visitors keyed by their "id" field; getList returns this same map, so callers share it with
     * Core.
     */
    Map<String, Visitor> list = new HashMap<>();
    Map<String, Operator> operatorList = new HashMap<>();
    int consoleStatus;
    Alerts alerts;
    boolean blockAlerts;
    Map<String, String> settings;
    Options options = new Options();

    FileStore fileStore = new FileStore();
    public interface ILogger {
        public void log(String message);
    }
    List<ILogger> logList = new ArrayList<ILogger>();

    LiveEngage liveEngage = new LiveEngage();

    Map<String,MessageHandler> messageHandlerMap = new HashMap<>();

    /**
     * Seeded with the current time in milliseconds so that handler ids handed out by
     * getMessageHandlerId start from a time-based value.
     */
    private long messageHandlerCounter = System.currentTimeMillis();

    /**
     * A second registration under the same id replaces the earlier handler.
     */
    public void registerHandler(String id, MessageHandler messageHandler) {
        messageHandlerMap.put(id, messageHandler);
    }

    /**
     * The counter is incremented before it is returned, so a counter starting at 1000 yields
     * "1001", then "1002".
     */
    public String getMessageHandlerId() {
        messageHandlerCounter++;
        return Long.toString(messageHandlerCounter);
    }

    /**
     * An id with no registered handler is ignored; the handler gets its own id back along with the
     * data.
     */
    void invokeMessageHandler(String id, Map<String, String> data) {
        MessageHandler mh = messageHandlerMap.get(id);
        if (mh != null)
            mh.message(id, data);

    }


    public LiveEngage getLiveEngage() {
        return liveEngage;
    }

    public FileStore getFileStore() {
        return fileStore;
    }

    SpellingCore spelling;

    public SpellingCore getSpelling() {
        return spelling;
    }

    IPresetLibrary presetLibrary;

    public IPresetLibrary getPresetLibrary() {
        return presetLibrary;
    }

    PresetLibrary_JDialog presetLibraryDialog;

    public void setPresetLibrary(IPresetLibrary presetLibrary) {
        this.presetLibrary = presetLibrary;
    }

    public void setPresetLibraryDialog(PresetLibrary_JDialog x) {
        presetLibraryDialog = x;
    }

    Options_JDialog optionsDialog;

    public void setOptionsDialog(Options_JDialog options_JDialog) {
        optionsDialog = options_JDialog;
    }

    public boolean isToAll() {
        return toAll;
    }

    public void setToAll(boolean toAll) {
        this.toAll = toAll;
    }

    public Options getOptions() {
        return options;
    }

    AppIcons icons;

    public AppIcons getIcons() {
        return icons;
    }

    QueryServer queryServer;

    ParserV3mo parser;

    public void SendRequest(DataRequest req) {
        httpConnector.sendDataRequest(req);
    }

    /**
     * Gathers the group keys of every non-null operator into a set, so two operators in the same
     * group give one entry; the array order follows HashSet iteration, and it is empty when no
     * operator has groups.
     */
    public String[] getAvailableGroups() {
        Set<String> groupSet = new HashSet<String>();

        for (Map.Entry<String, Operator> kvp : operatorList.entrySet() ) {
            Operator operator = kvp.getValue();
            if (operator != null) {
                if (operator.groups != null) {
                    for (Map.Entry<String, String> kvp2 : operator.groups.entrySet()) {
                        groupSet.add(kvp2.getKey());
                    }
                }
            }
        }
        return groupSet.toArray(new String[groupSet.size()]);
    }

    public GuiControl getGuiControl() {
        return guiControl;
    }

    public void setGuiControl(GuiControl guiControl) {
        this.guiControl = guiControl;
    }

    GuiControl guiControl;
    IVisitorList visitorList;

    public void setVisitorList(IVisitorList x) {
        visitorList = x;
    }

    public Map<String, Visitor> getList() {
        return list;
    }

    public IVisitorList getVisitorList() {
        return visitorList;
    }

    public void setAlerts(Alerts x) {
        alerts = x;
    }

    public ParserV3mo getParser() {
        return parser;
    }

    public int getConsoleStatus() {
        return consoleStatus;
    }

    /**
     * Does nothing when no connector exists, as happens when Core was built with null Resources.
     */
    public void httpSuspend() {
        if (getHttpConnector() != null) {
            getHttpConnector().suspend();
        }
    }

    /**
     * Any nonzero status resumes the connector, while zero neither resumes nor suspends it; alerts
     * receives the status in both cases.
     */
    public void setConsoleStatus(int x) {
        consoleStatus = x;
        if (consoleStatus != 0) {
            getHttpConnector().resume();
        }
        alerts.setConsoleStatus(x);
    }

    public Alerts getAlerts() {
        return alerts;
    }

    /**
     * Timer runs first and may send its own list request; the returned text is the le2 list
     * request until liveEngageReceived is set, after which it is empty.
     */
    public String GetSyncStateCommands() {
        StringBuilder sb = new StringBuilder();
        Timer();
        if (!liveEngageReceived) {
            sb.append("get\nle2\nlist\0");
        }
        return sb.toString();
    }

    private boolean liveEngageReceived;
    private boolean toAll=false;

    public boolean isLiveEngageReceived() {
        return liveEngageReceived;
    }

    public void setLiveEngageReceived(boolean liveEngageReceived) {
        this.liveEngageReceived = liveEngageReceived;
    }

    public Map<String, String> getSettings() {
        return settings;
    }

    public HttpConnector getHttpConnector() {
        return httpConnector;
    }

    private Controller scriptController;

    private PelvoVelAndroidV5OutOfViewSwitcher parentTask;

    /**
     * The two-argument constructor runs first, so parentTask is still null while init.initData
     * executes.
     */
    public Core(Resources res, JSONObject obj, PelvoVelAndroidV5OutOfViewSwitcher parentTask) {
        this(res, obj);
        this.parentTask = parentTask;
    }
    public InitStart getInitStart() {
        return initStart;
    }

    public Init getInit() {
        return init;
    }

    private Init init;
    private InitStart initStart;
    private ChatScripting_JDialog chatScripting_JDialog;

    HttpConnector httpConnector;

    public QueryServer getQueryServer() {
        return queryServer;
    }

    public Core(Resources res, JSONObject obj) {

        // A synchronized wrapper, because settings is returned through getSettings and may be read
        // outside this class.
        settings = Collections.synchronizedMap(new HashMap<>());

        load(obj);

        // With null Resources only the settings are loaded and every collaborator stays null;
        // otherwise each collaborator is created after the settings exist, and Init runs last with
        // the same JSON.
        if(res!=null){
            icons = new AppIcons(res);

            queryServer = new QueryServer(this);
            httpConnector = new HttpConnector(this);

            parser = new ParserV3mo(this);
            scriptController = new Controller(this);
            chatScripting_JDialog = new ChatScripting_JDialog(this);
            initStart = new InitStart(this);
            spelling = new SpellingCore(this);

            init = new Init();
            init.setCore(this);
            init.setObjIn(obj);
            init.initData();
        }
    }
    /**
     * Settings are cleared and refilled only when obj has at least one name, so a null or empty
     * object keeps the old values; each value is stored in its string form through optString.
     */
    public void load(JSONObject obj) {
        if (obj != null) {
            JSONArray names = obj.names();
            if (names != null) {
                settings.clear();
                for (int i = 0; i < names.length(); i++) {
                    String key = names.optString(i);
                    if (key != null) {
                        String value = obj.optString(key);
                        if (value != null) {
                            settings.put(key, value);
                        }
                    }
                }
            }
        }
    }

    public boolean isBlockAlerts() {
        return blockAlerts;
    }

    public void setBlockAlerts(boolean block) {
        this.blockAlerts = block;
    }

	public void getRemoteListVisitors(){
		SendData("get\nlist\0");
	}

    private int iListTimer,iListTimer2;
    /**
     * Uses epoch seconds. iListTimer starts at 0, so the first call always requests the list;
     * afterwards, with iListTimer 1000, a call at 1061 sends and stores 1061, but a call at 1060
     * does not, because the test is strictly greater than.
     */
    private void Timer() {
        int curTime = LCNTools.EpochTime();
        if (iListTimer + 60 < curTime) { //every 60 sec
            iListTimer = curTime;
            getRemoteListVisitors();
        }

        if (iListTimer2 + 5 < curTime) { //every 5 sec
            iListTimer2 = curTime;
        }
    }

    /**
     * Loggers are called in the order they were added.
     */
    public void log(String s) {
        for (ILogger logger : logList) {
            logger.log(s);
        }
    }

    public void addLogger(ILogger logger) {
        logList.add(logger);
    }

    public void removeLogger(ILogger logger) {
        logList.remove(logger);
    }

    public void SendText(Visitor v, String to, String text){
        SendMessage(v, "html",  to, text);
    }

    /**
     * Returns silently without a visitor or transcript. The packet carries "m3", the type, the
     * visitor id, a fresh message id, the Name setting, the recipient and the text; a local
     * TextMessage with the same message id and no server id is then added to the transcript.
     */
    public void SendMessage(Visitor v, String type, String to, String text) {
        if (v == null || v.chatTranscript == null) {
            return;
        }
        StringBuilder mes = new StringBuilder();
        mes.append("m3\n").append(type).append("\n");
        mes.append(v.get("id")).append("\n");
        int mes_id = v.GetMesID();
        mes.append(mes_id).append("\n");
        mes.append(settings.get("Name")).append("\n");
        mes.append(to).append("\n");
        mes.append(text).append("\0");
        SendData(mes.toString());

        TextMessage message = new TextMessage();
        message.from_id = settings.get("Login");
        message.mes_id = Integer.toString(mes_id);
        message.server_id = null;
        message.name = settings.get("Name");
        message.sid = v.get("id");
        message.text = text;

        message.to = to;
        message.type = type;
        message.Calc(this);

        v.chatTranscript.AddMessage(message);
    }

    public void save() {
    }

    public void DelOperator(String s) {

        if (operatorList.containsKey(s))
        {operatorList.remove(s);}

    }

    public Operator GetOperator(String s) {
        return operatorList.get(s);
    }

    /**
     * Returns a copy of the keys, so changing the returned list leaves the visitor map untouched.
     */
    public List<String> List() {
        return new ArrayList<String>(list.keySet());
    }

    public List<String> ListOperators() {
        return new ArrayList<String>(operatorList.keySet());
    }

    public void SendData(String s) {
        httpConnector.sendData(s);
    }

    /**
     * The numeric status is turned into text by LCNTools, and both forms are logged before the set
     * command is sent.
     */
    public void SendOnlineStatus() {
        String status =  LCNTools.OnlineStatus2String(consoleStatus);
        log("SendOnlineStatus " + status + " " + consoleStatus);
        SendData("set\nos\n" + status + "\0");

    }

    /**
     * Each of the first two steps has its own try, so a failure in the visitor list still lets the
     * chat control update; the parent task call has no guard and runs last.
     */
    public void UpdateVisitor(Visitor v, String field) {
        try {
            getVisitorList().UpdateVisitor(v, field);
        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        }
        try {
            if (v.chatControl != null) {
                v.chatControl.UpdateField(field);
            }
        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        }
        parentTask.updateVisitor(v);
    }

    public void UpdateVisitor(Visitor v) {
        try {
            getVisitorList().UpdateVisitor(v);
        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        }
        try {
            if (v.chatControl != null) {
                v.chatControl.VUpdate();
            }
        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        }
        parentTask.updateVisitor(v);
    }

    /**
     * Keyed by the operator's "id", replacing any operator with that id. The visitor list then
     * refreshes the "pid" field of every row, and alerts is told last.
     */
    public void AddOperator(Operator o) {
        operatorList.put(o.get("id"), o);
        getVisitorList().UpdateAll("pid");
        alerts.AddOperator(o);
    }

    /**
     * A missing id gets a bare operator holding only that id; unlike AddOperator, neither the
     * visitor list nor alerts is notified.
     */
    public Operator GetOrAddOperator(String s) {
        Operator o;
        if (operatorList.containsKey(s)) {
            o = operatorList.get(s);
        } else {
            o = new Operator();
            o.put("id", s);
            operatorList.put(s, o);
        }
        return o;
    }


    /**
     * Any visitor with the same id is replaced, and the parent task is always updated; the beep
     * and parentTask.addVisitor happen only the first time an id is seen.
     */
    public void Add(Visitor visitor) {
        boolean bNewVisitor = false;
        if(list.containsKey(visitor.get("id"))){
        }else{
            bNewVisitor = true;
        }
        list.put(visitor.get("id"), visitor);
        visitor.core = this;
        getVisitorList().AddVisitor(visitor);

        parentTask.updateVisitor(visitor);

        if(bNewVisitor){
            onNewVisitor(visitor);
            parentTask.addVisitor(visitor);
        }

    }

    /**
     * A known id is updated in place through VUpdate instead of being replaced, while an unknown
     * id builds a new Visitor from the map; both paths then pass the visitor to the visitor list
     * and refresh its chat control.
     */
    public void add(Map<String, String> hash) {
        Visitor v;
        if (list.containsKey(hash.get("id"))) {
            v = list.get(hash.get("id"));
            v.VUpdate(hash);

            parentTask.updateVisitor(v);
        } else {
            v = new Visitor(this, hash);
            list.put(hash.get("id"), v);
            v.core = this;
            onNewVisitor(v);
            parentTask.addVisitor(v);
        }
        getVisitorList().AddVisitor(v);
        if(v.chatControl!=null){
            v.chatControl.VUpdate();
        }
    }

    /**
     * onDeleteVisitor runs only for a known visitor, but the map removal, chat close and list
     * deletion run for any sid.
     */
    public void del(String sid) {
        Visitor v = list.get(sid);
        if(v!=null){
            onDeleteVisitor(v);
        }
        list.remove(sid);
        getGuiControl().closeChat(v);
        getVisitorList().DelVisitor(sid);

    }

    /**
     * A null sid returns null without a lookup.
     */
    public Visitor getVisitor(String sid) {
        if (list == null || sid == null) {
            return null;
        }
        return list.get(sid);
    }

    public void setParentTask(PelvoVelAndroidV5OutOfViewSwitcher task) {
        this.parentTask = task;
    }
    public PelvoVelAndroidV5OutOfViewSwitcher getParentTask() {
        return this.parentTask;
    }



    private void onDeleteVisitor(Visitor v) {
        parentTask.removeVisitorFromList(v);
    }

    private void onNewVisitor(Visitor v) {
        alerts.Beep("NewVisitor");
    }


    /**
     * join sends a pull with "nochat", joinSV one with "sv" and leave a leave command; a null
     * visitor sends nothing.
     */
    public void join(Visitor v){
        if(v!=null){
            SendData("pull\n"+v.get("id")+"\nnochat\0");
        }
    }
    public void joinSV(Visitor v){
        if(v!=null){
            SendData("pull\n"+v.get("id")+"\nsv\0");
        }
    }
    public void leave(Visitor v){
        if(v!=null){
            SendData("leave\n"+v.get("id")+"\0");
        }
    }
    public Controller getScriptController() {
        return scriptController;
    }

}
