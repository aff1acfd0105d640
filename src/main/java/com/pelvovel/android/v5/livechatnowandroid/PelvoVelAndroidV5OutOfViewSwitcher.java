/*
 * Runs the operator console in one activity that swaps whole views in and out with setContentView.
 * onCreate loads the stored Config and shows the login form; its Connect button saves the fields
 * and calls connect, which builds the Core and its collaborators, feeds the HTTP connector's
 * replies into the core's parser and shows the general window. Other threads reach the screen only
 * through the main-looper handler, either as numbered messages or as posted Runnables, mostly from
 * MyAlerts. chatsWindow, shownServerIds, shownChat and selectedChatVisitor together track which
 * visitor windows exist and which one is on screen.
 */
package com.pelvovel.android.v5.livechatnowandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvovel.android.R;
import com.pelvovel.android.panel.event.EventPanel;
import com.pelvovel.android.settings.Settings;
import com.pelvovel.android.settings.dialog.SettingsDialogBox;
import com.pelvovel.android.v5.Alerts;
import com.pelvovel.android.v5.ChatRequest;
import com.pelvovel.android.v5.Core;
import com.pelvovel.android.v5.DataRequest;
import com.pelvovel.android.v5.OnlineStatus;
import com.pelvovel.android.v5.TextMessage;
import com.pelvovel.android.v5.Visitor;
import com.pelvovel.android.v5.GridVisitorList;
import com.pelvovel.android.v5.accept.dialog.AcceptDialogWindow;
import com.pelvovel.android.v5.chat.ChatDeck;
import com.pelvovel.android.v5.chat.ChatPanel;
import com.pelvovel.android.v5.chat.ChatWindowObjects;
import com.pelvovel.android.v5.chat.MessageColorVisitor;
import com.pelvovel.android.v5.chat.list.item.ChatListItemAdapter;
import com.pelvovel.android.v5.config.Config;
import com.pelvovel.android.v5.dialog.options.Options_JDialog;
import com.pelvovel.android.v5.dialog.options.PresetLibrary_JDialog;
import com.pelvovel.android.v5.invite.request.dialog.InviteRequestDialog;
import com.pelvovel.android.v5.liveengage.v2.LiveEngageV2;
import com.pelvovel.android.v5.login.Login;
import com.pelvovel.android.v5.net.HttpConnector;
import com.pelvovel.android.v5.operator.Operator;
import com.pelvovel.android.v5.operator.OperatorList;
import com.pelvovel.android.v5.operatorlist.InviteOperatorChat;
import com.pelvovel.android.v5.operatorlist.OperatorListWindow;
import com.pelvovel.android.v5.save.rotate.object.MySpannableStringBuilder;
import com.pelvovel.android.v5.status.header.ChatStatusHeaderGW;
import com.pelvovel.android.v5.system.functions.SystemsFunctions;
import com.pelvovel.android.v5.tools.LCNTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The operator console: the settings form logs in, then the general window (status header, event
 * panel, visitor list) and one chat window per visitor take turns as the content view. Everything
 * the core reports from its connector thread reaches the views through the handler.
 */
public class PelvoVelAndroidV5OutOfViewSwitcher extends Activity {

    public static boolean isDebug = false;

    /**
     * Open ("1") or closed ("0") advanced-info panels, keyed by the visitor id shown in the row.
     */
    public static Map<String, String> listAdvancedStateInfo = new HashMap<String, String>();

    /**
     * Sounds in the order of Settings.soundsOptions.
     */
    private static final int[] sounds = { R.drawable.calldistributionalert, R.drawable.chatsurf,
            R.drawable.message, R.drawable.msgsent, R.drawable.newchat, R.drawable.newvisitor,
            R.drawable.operatorchatpopup, R.drawable.surfchat };

    /**
     * Menu.FIRST is 1, so these ids are 10 to 13, clear of the status ids 1 to 5 that handler
     * message 18 turns into array indexes.
     */
    private final int MENU_SETTINGS  = Menu.FIRST + 9;
    private final int MENU_OPERATORS = Menu.FIRST + 10;
    private final int MENU_ENGAGE    = Menu.FIRST + 11;
    private final int MENU_QUIT      = Menu.FIRST + 12;

    private LayoutInflater inflater;
    private Config config;
    /**
     * Made in connect from the config's stored text; the settings dialog is handed this same
     * object each time it opens.
     */
    private Settings settings;
    private Core core;
    private GridVisitorList gridVisitorList;
    private OperatorList operatorList;
    private Options_JDialog optionsDialog;
    /**
     * Main-thread copy of the visitor list that the list adapter reads; refreshList rebuilds it
     * from gridVisitorList.
     */
    private List<Visitor> chatListVisitors = new ArrayList<Visitor>();
    /**
     * Chat windows by visitor id, made on first open and dropped when the visitor leaves; a
     * message for a visitor with no entry can reach only the event panel.
     */
    private Map<String, ChatWindowObjects> chatsWindow = new HashMap<String, ChatWindowObjects>();
    /** The server_ids each visitor's chat window shows, so a message that arrives twice shows once. */
    private Map<String, Set<String>> shownServerIds = new HashMap<String, Set<String>>();
    /**
     * Both are set by openChatVisitor and both are cleared by showList; invite, transfer and Live
     * Engage need selectedChatVisitor, and shownChat decides whether a new message also goes to
     * the drop-down.
     */
    private Visitor selectedChatVisitor;
    private ChatWindowObjects shownChat;

    /**
     * Inflated in connect and reused each time the list is shown again, so its event panel and
     * list keep their state between chats.
     */
    private View generalWindow;
    private ChatStatusHeaderGW statusHeader;
    private EventPanel eventPanel;
    private ChatListItemAdapter chatListItemAdapter;
    private AcceptDialogWindow acceptDialogWindow;
    private InviteOperatorChat inviteOperatorChat;
    private LiveEngageV2 liveEngageV2;
    private SettingsDialogBox settingsDialogBox;

    /**
     * Bound to the main looper, so every case runs on the UI thread whatever thread sent it; the
     * codes are 9 chat line, 11 hide the accept dialog, 12 refresh the list, 13 update a chat
     * window, 15 to 17 event panel changes and 18 a status menu choice.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 9:
                showChatMessage((MessageColorVisitor) msg.obj);
                break;
            case 11:
                if (acceptDialogWindow != null)
                    acceptDialogWindow.hide();
                break;
            case 12:
                refreshList();
                break;
            case 13:
                updateChatWindow((Visitor) msg.obj);
                break;
            case 15:
                // An arg2 of 0 passes arg1 to the event panel's tick; any other arg2 removes the
                // new-visitor entry whose id is in obj.
                if (msg.arg2 == 0)
                    eventPanel.tick(msg.arg1);
                else
                    eventPanel.removeNewVisitor((String) msg.obj);
                break;
            case 16:
                // The drop-down always empties first; arg1 0 shows the given view, 2 opens the
                // chat whose visitor id is the view's tag, and any other value leaves it empty.
                ViewGroup list = (ViewGroup) generalWindow.findViewById(R.id.newMessagesListGW);
                list.removeAllViews();
                if (msg.arg1 == 0)
                    list.addView((View) msg.obj);
                else if (msg.arg1 == 2)
                    openChatVisitor((String) ((View) msg.obj).getTag());
                break;
            case 17:
                // The invite icon is removed either way; arg1 1 also opens the chat for the
                // visitor id in obj.
                eventPanel.removeInvite(Settings.soundsOptions[4]);
                if (msg.arg1 == 1)
                    openChatVisitor((String) msg.obj);
                break;
            case 18:
                // Menu ids 1-5 are Free For Chat, Online, Busy, Invisible, Offline.
                int[] status = { OnlineStatus.Free, OnlineStatus.Online, OnlineStatus.Busy, OnlineStatus.Away, OnlineStatus.Offline };
                // Example: item id 3 gives index 2, Busy; the status is set on the core before it
                // is sent.
                core.setConsoleStatus(status[((MenuItem) msg.obj).getItemId() - 1]);
                core.SendOnlineStatus();
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        // Settings live in the private preferences file ssm; Config gets its editor and the
        // context before loadSettings reads them.
        config = new Config(getSharedPreferences("ssm", MODE_PRIVATE).edit());
        config.setContext(this);
        config.loadSettings();
        showSettingsForm();
    }

    /**
     * Used at start and again on relogin; each press of Connect saves the three fields first, so
     * the next start fills them in, and then builds a fresh core through connect.
     */
    private void showSettingsForm() {
        View form = inflater.inflate(R.layout.settings, null);
        final EditText accountID = (EditText) form.findViewById(R.id.accountID);
        final EditText userId = (EditText) form.findViewById(R.id.userId);
        final EditText password = (EditText) form.findViewById(R.id.password);
        accountID.setText(config.getId());
        userId.setText(config.getUserIdString());
        password.setText(config.getPassword());
        form.findViewById(R.id.bConnection).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                config.setId(accountID.getText().toString());
                config.setUserId(userId.getText().toString());
                config.setPassword(password.getText().toString());
                config.saveSettings();
                connect();
            }
        });
        setContentView(form);
    }

    private void connect() {
        Login.setConfig(config);
        // Login gets the config before its login JSON is read below.
        settings = new Settings(config.getSettingsAsString());
        settings.setConfig(config);
        JSONObject json = null;
        // The login JSON is copied through its text so Core gets its own object; on a parse
        // failure json stays null and Core is built with null.
        try {
            json = new JSONObject(Login.getLoginJSONObject().toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Alerts, visitor list, GUI control, preset library, options dialog and operator list are
        // all set up on the core before the connector callback that feeds the parser is installed.
        core = new Core(getResources(), json, this);
        core.setAlerts(new MyAlerts());
        gridVisitorList = new GridVisitorList();
        gridVisitorList.setCore(core);
        core.setVisitorList(gridVisitorList);
        core.setGuiControl(new ChatDeck(core).getGuiControl());
        PresetLibrary_JDialog presetLibrary = new PresetLibrary_JDialog(core);
        core.setPresetLibrary(presetLibrary.getPresetLibraryInterface());
        core.setPresetLibraryDialog(presetLibrary);
        optionsDialog = new Options_JDialog(core);
        core.setOptionsDialog(optionsDialog);
        operatorList = new OperatorList(core);
        core.getHttpConnector().setCallback(new HttpConnector.ICallback() {
            public void receiveString(String s) {
                // Parsed on the connector thread, in the order the replies came.
                if (s != null)
                    core.getParser().parse(s);
            }
        });

        // The status header, the toggle-button header, the event panel and the chat list are each
        // put into their slot before the window becomes the content view.
        generalWindow = inflater.inflate(R.layout.general_window, null);
        statusHeader = new ChatStatusHeaderGW(this, inflater);
        ((ViewGroup) generalWindow.findViewById(R.id.lHeaderStatusGW)).addView(statusHeader.getForm());
        View toogleButtons = inflater.inflate(R.layout.old_header_chat_status, null);
        statusHeader.getToogleButtons().init(toogleButtons);
        ((ViewGroup) generalWindow.findViewById(R.id.headerRefreshGW)).addView(toogleButtons);
        eventPanel = new EventPanel(this, generalWindow);
        chatListItemAdapter = new ChatListItemAdapter(this, null);
        ((ListView) generalWindow.findViewById(R.id.chatListGW)).setAdapter(chatListItemAdapter.getChatListAdapter());
        inviteOperatorChat = new InviteOperatorChat(this);
        setContentView(generalWindow);

        // Set only on the core here; unlike handler message 18, nothing is sent with
        // SendOnlineStatus.
        core.setConsoleStatus(OnlineStatus.Online);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every context menu pick is handed to the status header.
        return statusHeader.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SETTINGS, 0, "Settings");
        menu.add(Menu.NONE, MENU_OPERATORS, 1, "Operators");
        menu.add(Menu.NONE, MENU_ENGAGE, 2, "Live Engage");
        menu.add(Menu.NONE, MENU_QUIT, 3, "Quit").setIcon(R.drawable.disconnected);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Quit is the only item that works before connect: optionsDialog is set only there, so
        // without it the activity just finishes.
        if (id == MENU_QUIT) {
            if (optionsDialog != null) {
                optionsDialog.save();
                // The connector takes its requests in turn: this one, with no file name, comes back
                // at once after the options upload and stops the polling.
                DataRequest stop = new DataRequest();
                stop.setType("upload");
                stop.setDataCall(new DataRequest.DataCall() {
                    public void dataCall(DataRequest dataRequest) {
                        core.httpSuspend();
                    }
                });
                core.SendRequest(stop);
            }
            // finish follows at once and does not wait for the stop request's reply.
            finish();
            return true;
        }
        // Before connect there is no core, so the remaining items do nothing and report unhandled.
        if (core == null)
            return false;
        if (id == MENU_SETTINGS) {
            // The settings dialog is made once and reused; it is given the current Settings each
            // time, since a later connect makes a new one.
            if (settingsDialogBox == null)
                settingsDialogBox = new SettingsDialogBox(inflater, this, config);
            settingsDialogBox.setSettings(settings);
            settingsDialogBox.showDialog();
        } else if (id == MENU_OPERATORS) {
            // The window is told whether a chat is open, as invites and transfers need
            // selectedChatVisitor.
            new OperatorListWindow(this).showDialog(selectedChatVisitor != null);
        } else if (id == MENU_ENGAGE) {
            if (selectedChatVisitor != null)
                getLiveEngageV2().show();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves a chat window for the list and never closes the console; Quit does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the list, Back is still consumed, so the activity stays.
            if (shownChat != null)
                showList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private LiveEngageV2 getLiveEngageV2() {
        if (liveEngageV2 == null)
            liveEngageV2 = new LiveEngageV2(this);
        return liveEngageV2;
    }

    /**
     * Leaving a chat clears both markers, but the grid list's selection stays, which
     * loadMessageToVisitorChat still reads.
     */
    private void showList() {
        shownChat = null;
        selectedChatVisitor = null;
        setContentView(generalWindow);
    }

    private void refreshList() {
        // Emptied and refilled under the gridVisitorList lock before the adapter is told; a
        // visitor gone from the grid list disappears on the next refresh.
        chatListVisitors.clear();
        synchronized (gridVisitorList) {
            chatListVisitors.addAll(gridVisitorList.getVisitorList());
        }
        chatListItemAdapter.getChatListAdapter().notifyDataSetChanged();
    }

    private void updateChatWindow(Visitor visitor) {
        // Visitors without an open window are skipped; for the rest both the chat data and the
        // status from the grid list are refreshed.
        ChatWindowObjects cwo = chatsWindow.get(visitor.get("id"));
        if (cwo != null) {
            cwo.setUpdateVisitorChatData(visitor);
            cwo.setVisitorChatStatus(gridVisitorList.getVisitorStatusImplAsSourceId(visitor));
        }
    }

    private String getMessageText(TextMessage msg) {
        // Joins the bold and normal parts with nothing between them; this text is what the
        // drop-down entry shows.
        return LCNTools.string(msg.renderBold) + LCNTools.string(msg.renderNormal);
    }

    /**
     * A message goes into its visitor's chat window when there is one; a visitor's message whose
     * chat is not on screen also shows in the new-message drop-down.
     */
    private void showChatMessage(MessageColorVisitor mcv) {
        TextMessage msg = mcv.getTextMsg();
        // A line replayed when its chat window was made is no longer new.
        if (!msg.isNew)
            return;
        String id = mcv.getVisitor().get("id");
        String text = getMessageText(msg);
        ChatWindowObjects cwo = chatsWindow.get(id);
        // The window check comes first because shownServerIds holds a set only for visitors whose
        // window exists.
        if (cwo != null && firstShown(id, msg))
            addChatLine(cwo, LCNTools.string(msg.renderBold), LCNTools.string(msg.renderNormal), mcv.getColor());
        // The drop-down entry does not depend on firstShown; it is made for lines whose from_id is
        // 0 when that visitor's chat is not the one on screen.
        if ((cwo == null || cwo != shownChat) && LCNTools.cmp(mcv.getTextMsg().from_id, "0"))
            eventPanel.addNewMessage(this, Settings.soundsOptions[2], id, text, mcv.getColor());
    }

    /**
     * A line with no server_id is always shown; otherwise Set.add returns false for an id seen
     * before, so a repeat is skipped. Only ask for a visitor that has an entry in shownServerIds.
     */
    private boolean firstShown(String id, TextMessage msg) {
        return msg.server_id == null || shownServerIds.get(id).add(msg.server_id);
    }

    /**
     * One line of the transcript in its sender's colour, the sender's part (bold) in bold.
     */
    private void addChatLine(ChatWindowObjects cwo, String bold, String text, int color) {
        // Every line after the first starts with a newline, judged by the messages list rather
        // than by the text view.
        String prefix = cwo.getMessages().isEmpty() ? "" : "\n";
        // Example: with the newline prefix, bold "Ann: " and text "hi", the line is 8 characters
        // long, coloured from 1 to 8 and bold from 1 to 6.
        MySpannableStringBuilder line = getColoredText(prefix, bold + text, color);
        if (bold.length() > 0)
            line.setSpan(new StyleSpan(Typeface.BOLD), prefix.length(), prefix.length() + bold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The line is kept in the messages list as well as appended to the view, so the two stay
        // in step.
        cwo.getMessages().add(line);
        cwo.getTextViewLog().append(line);
    }

    /**
     * The colour starts after the prefix, so a leading newline is never coloured; addChatLine's
     * bold span uses the same offset.
     */
    public MySpannableStringBuilder getColoredText(String prefix, String text, int color) {
        MySpannableStringBuilder ssb = new MySpannableStringBuilder(prefix + text);
        ssb.setSpan(new ForegroundColorSpan(color), prefix.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Shows the visitor's chat window, made on first use with the transcript so far.
     */
    public void openChatVisitor(String id) {
        final Visitor visitor = core.getVisitor(id);
        // An unknown id does nothing, leaving the current view on screen.
        if (visitor == null)
            return;
        selectedChatVisitor = visitor;
        // The grid list's selection follows too; loadMessageToVisitorChat finds the chat through
        // it later.
        gridVisitorList.SelectVisitor(visitor);
        ChatWindowObjects cwo = chatsWindow.get(id);
        if (cwo == null) {
            cwo = new ChatWindowObjects();
            cwo.setLcnV5(this);
            cwo.setView(inflater.inflate(R.layout.chat, null));
            cwo.setsName(visitor.get("name"));
            chatsWindow.put(id, cwo);
            // The window and its server_id set are registered together, which firstShown depends
            // on.
            shownServerIds.put(id, new HashSet<String>());
            ChatPanel.MyChatControl control = (ChatPanel.MyChatControl) core.getGuiControl().getChatControl(visitor);
            // Runs over a copy of the transcript; each line is marked not new so a later handler
            // message 9 for it returns early, and firstShown drops repeats within the replay.
            for (TextMessage msg : new ArrayList<TextMessage>(visitor.chatTranscript.screen_list)) {
                msg.isNew = false;
                if (firstShown(id, msg))
                    addChatLine(cwo, LCNTools.string(msg.renderBold), LCNTools.string(msg.renderNormal), control.getColor(msg));
            }
            final ChatWindowObjects chat = cwo;
            cwo.getView().findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showList();
                }
            });
            cwo.getView().findViewById(R.id.forwardButton).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    core.getScriptController().joinChat(visitor.get("id"));
                    // The window records the join so that later opens keep it marked as joined.
                    chat.setWasJoin(true);
                }
            });
            cwo.getbSend().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ChatPanel.MyChatControl control = (ChatPanel.MyChatControl) core.getGuiControl().getChatControl(visitor);
                    control.sendMessageToChatVisitor(chat.getMessage().getText().toString());
                    // The field is cleared right after its text goes to the chat control.
                    chat.getMessage().setText("");
                }
            });
        }
        // Joined if the core shows this login in the chat or the window was already marked; this
        // line never turns the mark off, only setSendButton can.
        cwo.setWasJoin(visitor.amIinChat(core.getSettings().get("Login")) || cwo.isWasJoin());
        updateChatWindow(visitor);
        // Opening a chat clears its unread entry in the event panel before the window is shown.
        eventPanel.removeNewMessage(Settings.soundsOptions[2], id);
        shownChat = cwo;
        setContentView(cwo.getView());
    }

    /**
     * Survey answers loaded with the transcript go into the chat last opened, on screen or not.
     */
    public void loadMessageToVisitorChat(final JSONObject surveys) {
        // Posted to the main thread; the chat is found through the grid list's selection, which
        // showList does not clear.
        handler.post(new Runnable() {
            public void run() {
                Visitor visitor = gridVisitorList.GetSelectedVisitor();
                ChatWindowObjects cwo = visitor == null ? null : chatsWindow.get(visitor.get("id"));
                if (cwo == null)
                    return;
                // Each value of surveys is a survey object; inside it only values that are objects
                // count as answers, so its name string is skipped. Example:
                // {"s1":{"name":"Exit","1":{"q":"Rate","a":"5"}}} adds "Survey Exit" and "Rate: 5"
                // in dark grey.
                for (Iterator<String> it = surveys.keys(); it.hasNext();) {
                    JSONObject survey = surveys.optJSONObject(it.next());
                    addChatLine(cwo, "", "Survey " + survey.optString("name"), Color.DKGRAY);
                    for (Iterator<String> q = survey.keys(); q.hasNext();) {
                        JSONObject answer = survey.optJSONObject(q.next());
                        if (answer != null)
                            addChatLine(cwo, "", answer.optString("q") + ": " + answer.optString("a"), Color.DKGRAY);
                    }
                }
            }
        });
    }

    public void setSendButton(Visitor visitor, boolean on) {
        // Only an existing window is changed; this is where its joined mark can be cleared.
        ChatWindowObjects cwo = chatsWindow.get(visitor.get("id"));
        if (cwo != null)
            cwo.setWasJoin(on);
    }

    public void openChatOperator(Operator op) {
        inviteOperatorChat.showChatDialog(op);
    }

    public void openChatOperator() {
        // The operator-chat icon is removed before the dialog opens.
        eventPanel.removeOperatorChatDialog(Settings.soundsOptions[6]);
        inviteOperatorChat.dialogChatOperatorOpen();
    }

    /**
     * Asks another operator into the chat on screen: "invite", visitor, operator, reason.
     */
    public void inviteRequest(String reason, String operatorId) {
        // Fields are joined by newlines and end with a NUL; visitor 42, operator 7 and reason help
        // give invite, 42, 7 and help on four lines. With no chat open nothing is sent.
        if (selectedChatVisitor != null)
            core.SendData("invite\n" + selectedChatVisitor.get("id") + "\n" + operatorId + "\n" + reason + "\0");
    }

    /**
     * Hands the chat on screen to another operator: "transfer", visitor, operator.
     */
    public void inviteTransfer(Operator op) {
        // Same framing as inviteRequest without a reason; nothing is sent when no chat is open.
        if (selectedChatVisitor != null)
            core.SendData("transfer\n" + selectedChatVisitor.get("id") + "\n" + op.get("id") + "\0");
    }

    /**
     * Called for every operator chat line; a line from another operator shows the event icon.
     */
    public void addtoIOCMessage(final String id, final String name, final String text, final int color) {
        handler.post(new Runnable() {
            public void run() {
                inviteOperatorChat.SendText(id, name, text, color);
                // The line always goes to the operator chat; the icon is added only when the
                // sender id differs from this operator's own id and the chat dialog is closed, and
                // each such line sets the icon's click to open the dialog.
                if (!LCNTools.cmp(id, config.getUserIdString()) && !inviteOperatorChat.isShowingChatOperatorDialog())
                    eventPanel.operatorChatDialog(Settings.soundsOptions[6], id).getButtonImage()
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    openChatOperator();
                                }
                            });
            }
        });
    }

    public void updateVisitor(Visitor v) {
        // Message 13 carries the visitor, so updateChatWindow runs on the main thread.
        handler.obtainMessage(13, v).sendToTarget();
    }

    public void addVisitor(Visitor v) {
        // The visitor itself is not passed on; message 12 rebuilds the whole list.
        handler.sendEmptyMessage(12);
    }

    public void removeVisitorFromList(final Visitor v) {
        handler.post(new Runnable() {
            public void run() {
                // The window is dropped, and if it was on screen the list comes back before the
                // refresh. Its shownServerIds set stays and is replaced if the chat is opened
                // again.
                ChatWindowObjects cwo = chatsWindow.remove(v.get("id"));
                if (cwo != null && cwo == shownChat)
                    showList();
                refreshList();
            }
        });
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public Core getCore() {
        return core;
    }

    public Handler getHandler() {
        return handler;
    }

    public Settings getSettings() {
        return settings;
    }

    public GridVisitorList getGridVisitorList() {
        return gridVisitorList;
    }

    /**
     * This is the list the adapter reads, not a copy.
     */
    public List<Visitor> getChatListVisitors() {
        return chatListVisitors;
    }

    public OperatorList getOperatorList() {
        return operatorList;
    }

    /**
     * The live map, not a copy.
     */
    public Map<String, ChatWindowObjects> getChatsWindow() {
        return chatsWindow;
    }

    public Visitor getSelectedChatVisitor() {
        return selectedChatVisitor;
    }

    /**
     * The core's alerts, each handed to the UI part made for it on the main thread.
     */
    class MyAlerts extends Alerts {

        /**
         * Each alert that touches views goes through here to the main thread.
         */
        private void post(Runnable r) {
            handler.post(r);
        }

        public void AddOperator(final Operator op) {
            post(new Runnable() {
                public void run() {
                    operatorList.addOperator(op);
                }
            });
        }

        public void removeOperator(final String operator_id) {
            post(new Runnable() {
                public void run() {
                    operatorList.removeOperator(operator_id);
                }
            });
        }

        public void sendOperatorChat(final String from, final String text) {
            post(new Runnable() {
                public void run() {
                    operatorList.sendOperatorChat(from, text);
                }
            });
        }

        public void messageBox(String s) {
            messageBox(s, "Message");
        }

        public void messageBox(final String s, final String title) {
            post(new Runnable() {
                public void run() {
                    new AlertDialog.Builder(PelvoVelAndroidV5OutOfViewSwitcher.this).setTitle(title).setMessage(s)
                            .setNeutralButton("Ok", null).show();
                }
            });
        }

        public void error(String s) {
            messageBox(s, "Error");
        }

        public void alert_remove_UnansweredChat(String visitor_id) {
        }

        public void alert_add_UnansweredChat(String visitor_id) {
        }

        public void relogin() {
            post(new Runnable() {
                public void run() {
                    // Back to the login form; pressing Connect again builds a new core.
                    showSettingsForm();
                }
            });
        }

        public void wrongPassword() {
            messageBox("You are using wrong password", "Error");
        }

        // Chat lines reach the chat windows through handler message 9.
        public void otherChat_MessageFromVisitor(String from, String text, String mes_id) {
        }

        public void currentChat_MessageFromOperator(String from, String text, String mes_id) {
        }

        public void otherChat_MessageFromOperator(String from, String text, String mes_id) {
        }

        public void currentChat_MessageFromVisitor(String from, String text, String mes_id) {
        }

        /**
         * soundfile names a sound of Settings.soundsOptions ("gui.sounds." + name + ".enable"),
         * played only when its setting is on.
         */
        public void Beep(String soundfile) {
            // Builds the setting key from soundfile, so newchat gives gui.sounds.newchat.enable,
            // and looks it up in soundsOptions; eventsSets and sounds are read at the same index,
            // so the three arrays must stay in the same order.
            for (int i = 0; i < Settings.soundsOptions.length; i++) {
                if (Settings.soundsOptions[i].equals("gui.sounds." + soundfile + ".enable") && Settings.eventsSets[i])
                    SystemsFunctions.playEvent(PelvoVelAndroidV5OutOfViewSwitcher.this, sounds[i]);
            }
        }

        public void chatInvitation(String invitee_id, final Map<String, String> dic) {
            post(new Runnable() {
                public void run() {
                    // A new dialog is made for each invitation; the event icon added below reopens
                    // that same dialog.
                    final InviteRequestDialog dialog = new InviteRequestDialog(PelvoVelAndroidV5OutOfViewSwitcher.this);
                    dialog.setNameValue(dic);
                    dialog.loadDataInvite();
                    dialog.show();
                    eventPanel.operatorInvite(Settings.soundsOptions[4], dic.get("id")).getButtonImage()
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.show();
                                }
                            });
                }
            });
        }

        public void initLiveEngage2Menu() {
            post(new Runnable() {
                public void run() {
                    // Made on first use, here or from the Live Engage menu item.
                    getLiveEngageV2().loadLiveEngageV2();
                }
            });
        }

        public void currentChat_removeAlerts(Visitor current) {
            // Both cases only remove the visitor's new-message entry.
            otherChat_removeAlerts(current);
        }

        public void otherChat_removeAlerts(final Visitor visitor) {
            post(new Runnable() {
                public void run() {
                    eventPanel.removeNewMessage(Settings.soundsOptions[2], visitor.get("id"));
                }
            });
        }

        /**
         * A chat request: the Accept request dialog with its countdown and the new-visitor icon.
         */
        public void callRequest(final String visitor_id, final String[] cmd) {
            post(new Runnable() {
                public void run() {
                    // Each request gets its own dialog, which becomes acceptDialogWindow, so
                    // handler message 11 hides only the newest one.
                    final ChatRequest request = new ChatRequest(core, visitor_id, cmd);
                    final AcceptDialogWindow dialog = new AcceptDialogWindow(PelvoVelAndroidV5OutOfViewSwitcher.this);
                    acceptDialogWindow = dialog;
                    dialog.setChatRequest(request);
                    request.setCdw(dialog);
                    dialog.setsId(visitor_id);
                    dialog.setQuestionAndMessage(request.getVisitor().get("name") + " (" + visitor_id + ")", request.getDic("q"));
                    dialog.getbAccept().setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Accept answers the request, hides the dialog and opens that
                            // visitor's chat, making its window if needed.
                            request.acceptData();
                            dialog.hide();
                            openChatVisitor(visitor_id);
                        }
                    });
                    dialog.getbDecline().setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            request.decline();
                            dialog.hide();
                        }
                    });
                    dialog.getbNext().setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.nextRequest();
                        }
                    });
                    eventPanel.addNewVisitor(Settings.soundsOptions[5], visitor_id);
                    dialog.getAlertDialog().show();
                    // The request starts only after its dialog is linked and on screen.
                    request.request();
                }
            });
        }

        public void setConsoleStatus(final int status) {
            post(new Runnable() {
                public void run() {
                    // status indexes icons directly, so it must be 0 to 4, with 0 taking the
                    // offline icon and 4 the away icon.
                    int[] icons = { R.drawable.offline32, R.drawable.online32, R.drawable.free32, R.drawable.busy32, R.drawable.away32 };
                    statusHeader.setStatus(getResources(), LCNTools.OnlineStatus2String(status), icons[status]);
                    statusHeader.getTextStatus().setText(LCNTools.OnlineStatus2String(status));
                }
            });
        }

        public void showIntroUrl(String url) {
            // The URL is shown as plain text in a dialog titled Intro.
            messageBox(url, "Intro");
        }
    }
}
