package com.pelvovel.android.v5.livechatnowandroid;

import static com.pelvovel.android.v5.livechatnowandroid.Gateway.control;
import static com.pelvovel.android.v5.livechatnowandroid.Gateway.sent;
import static com.pelvovel.android.v5.livechatnowandroid.Gateway.state;
import static com.pelvovel.android.v5.livechatnowandroid.Gateway.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.TextMessage;
import com.pelvovel.android.v5.chat.list.item.ChatListItem;
import com.pelvovel.android.settings.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 1-13: the console from its start, against the gateway stand-in. Each test has its own
 * account, with operator 7 (this console) and operator 8 (the other side).
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {

    private static final AtomicInteger accounts = new AtomicInteger(91000);
    private String cid;
    private ActivityController<PelvoVelAndroidV5OutOfViewSwitcher> controller;
    private PelvoVelAndroidV5OutOfViewSwitcher console;

    @BeforeClass
    public static void startGateway() throws Exception {
        Gateway.start();
    }

    @After
    public void stop() throws Exception {
        if (console != null && console.getCore() != null)
            Gateway.suspend(console.getCore());
    }

    private PelvoVelAndroidV5OutOfViewSwitcher connect(String password, String... accountState) throws Exception {
        cid = String.valueOf(accounts.incrementAndGet());
        control("operator", join(accountState, "cid", cid, "login", "7", "password", "secret", "name", "Ann"));
        control("operator", "cid", cid, "login", "8", "password", "other", "name", "Bob");
        return reconnect(password);
    }

    private PelvoVelAndroidV5OutOfViewSwitcher reconnect(String password) {
        controller = Robolectric.buildActivity(PelvoVelAndroidV5OutOfViewSwitcher.class).setup();
        console = controller.get();
        ((EditText) console.findViewById(R.id.accountID)).setText(cid);
        ((EditText) console.findViewById(R.id.userId)).setText("7");
        ((EditText) console.findViewById(R.id.password)).setText(password);
        console.findViewById(R.id.bConnection).performClick();
        return console;
    }

    private static String[] join(String[] extra, String... pairs) {
        String[] all = new String[pairs.length + extra.length];
        System.arraycopy(pairs, 0, all, 0, pairs.length);
        System.arraycopy(extra, 0, all, pairs.length, extra.length);
        return all;
    }

    private void loggedIn() throws Exception {
        waitFor("login", () -> state().contains("\"7\":{") && console.getOperatorList().getOperatorList() != null
                && console.getOperatorList().getOperatorList().length == 2);
    }

    private void visitor(String id, String name) throws Exception {
        control("visitor", "cid", cid, "id", id, "name", name, "ip", "10.0.0." + id.length(), "url", "http://shop.test/" + id,
                "country", "de", "region", "Bavaria", "group", "Sales");
        waitFor("visitor " + id, () -> console.getCore().getVisitor(id) != null && listed(id));
    }

    private boolean listed(String id) {
        for (int i = 0; i < console.getChatListVisitors().size(); i++)
            if (id.equals(console.getChatListVisitors().get(i).get("id")))
                return true;
        return false;
    }

    private View row(String id) {
        ListView list = (ListView) console.findViewById(R.id.chatListGW);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (id.equals(console.getChatListVisitors().get(i).get("id")))
                return list.getAdapter().getView(i, null, list);
        throw new AssertionError("no row for " + id);
    }

    private String text(int id) {
        return ((TextView) console.findViewById(id)).getText().toString();
    }

    private String dialogView(int id) {
        return ((TextView) latestDialog().findViewById(id)).getText().toString();
    }

    /** Whether the stand-in holds this file for this test's account. */
    private boolean file(String name) throws Exception {
        return new JSONObject(state()).getJSONObject(cid).getJSONObject("files").has(name);
    }

    private int boxes(String text) {
        int n = 0;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text))
                n++;
        return n;
    }

    private AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String dialogText() {
        AlertDialog d = latestDialog();
        return d == null ? "" : shadowOf(d).getTitle() + " " + shadowOf(d).getMessage();
    }

    /** Opens the visitor's chat from the list, joins it and waits until the server has us in it. */
    private void joinChat(String id) throws Exception {
        row(id).performClick();
        console.findViewById(R.id.forwardButton).performClick();
        waitFor("joined " + id, () -> console.getCore().getVisitor(id).amIinChat("7") && console.findViewById(R.id.buttonSend).isEnabled());
    }

    @Test
    public void connectSavesTheFormAndShowsTheGeneralWindow() throws Exception {
        connect("secret");
        loggedIn();
        assertEquals("7", console.getSharedPreferences("ssm", Context.MODE_PRIVATE).getString("Login", null));
        assertEquals(cid, console.getSharedPreferences("ssm", Context.MODE_PRIVATE).getString("Id", null));
        assertEquals("online", text(R.id.textStatus));
        assertTrue(console.findViewById(R.id.chatListGW) instanceof ListView);
    }

    @Test
    public void statusMenuSetsAndSendsTheStatus() throws Exception {
        connect("secret");
        loggedIn();
        console.findViewById(R.id.imageStatus).performClick();
        AlertDialog menu = latestDialog();
        assertEquals(5, menu.getListView().getCount());
        shadowOf(menu).clickOnItem(2);
        waitFor("busy", () -> "busy".equals(text(R.id.textStatus)) && state().contains("\"status\":3"));
        console.findViewById(R.id.imageStatus).performClick();
        shadowOf(latestDialog()).clickOnItem(4);
        waitFor("offline sent", () -> "offline".equals(text(R.id.textStatus)) && sent("set\nos\noffline"));
    }

    @Test
    public void visitorListShowsRowsAndFilters() throws Exception {
        connect("secret");
        loggedIn();
        Set<String> raised = ConcurrentHashMap.newKeySet(), withdrawn = ConcurrentHashMap.newKeySet();
        console.getCore().setAlerts(console.new MyAlerts() {
            public void alert_add_UnansweredChat(String id) {
                raised.add(id);
            }

            public void alert_remove_UnansweredChat(String id) {
                withdrawn.add(id);
            }
        });
        visitor("101", "Alice");
        visitor("102", "Carl");
        View row = row("101");
        assertEquals("Alice", ((TextView) row.findViewById(R.id.nameItem)).getText().toString());
        assertEquals("http://shop.test/101", new ChatListItem(console, row, false).getUrl());
        assertEquals("10.0.0.3", ((TextView) row.findViewById(R.id.ipItem)).getText().toString());
        assertEquals("Bavaria", ((TextView) row.findViewById(R.id.gi_regionItem)).getText().toString());
        control("request", "cid", cid, "id", "102", "question", "Prices?");
        waitFor("chat", () -> console.getCore().getVisitor("102").isChat());

        waitFor("unanswered alert", () -> raised.contains("102"));
        console.findViewById(R.id.bWebSiteVisitors).performClick();
        waitFor("website visitors", () -> listed("101") && !listed("102"));
        long ticks = System.currentTimeMillis() + 1500;
        waitFor("two ticks", () -> System.currentTimeMillis() > ticks);
        assertFalse("a queued chat filtered out keeps its alert", withdrawn.contains("102"));
        console.findViewById(R.id.bQueue).performClick();
        waitFor("queue", () -> !listed("101") && listed("102"));
        console.findViewById(R.id.bAll).performClick();
        waitFor("all", () -> listed("101") && listed("102"));

        control("leave", "cid", cid, "id", "101");
        waitFor("disconnected hidden", () -> !listed("101"));
        console.findViewById(R.id.bDisconnect).performClick();
        waitFor("disconnected shown", () -> listed("101"));
    }

    @Test
    public void chatWindowJoinsSendsAndShowsVisitorMessages() throws Exception {
        connect("secret");
        loggedIn();
        visitor("201", "Dora");
        control("say", "cid", cid, "id", "201", "text", "Before you came");
        // The line reaches the transcript, and its message waits in the queue, as the window is made.
        long end = System.currentTimeMillis() + 20000;
        while (console.getCore().getVisitor("201").chatTranscript.screen_list.isEmpty() && System.currentTimeMillis() < end)
            Thread.sleep(50);
        Thread.sleep(300);
        joinChat("201");
        waitFor("stored transcript", () -> text(R.id.TextView01).contains("Before you came"));
        String log = text(R.id.TextView01);
        assertEquals("shown once", log.indexOf("Before you came"), log.lastIndexOf("Before you came"));
        assertEquals(0xff0000ff, colorAt("Before you came"));
        Spanned replayed = (Spanned) ((TextView) console.findViewById(R.id.TextView01)).getText();
        StyleSpan[] bold = replayed.getSpans(0, 4, StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals("Dora", replayed.subSequence(replayed.getSpanStart(bold[0]), replayed.getSpanEnd(bold[0])).toString());

        ((EditText) console.findViewById(R.id.editMessage01)).setText("   ");
        console.findViewById(R.id.buttonSend).performClick();
        ((EditText) console.findViewById(R.id.editMessage01)).setText("Hello Dora");
        console.findViewById(R.id.buttonSend).performClick();
        waitFor("m3 echoed", () -> state().contains("Hello Dora") && text(R.id.TextView01).contains("Hello Dora"));
        assertTrue("to the visitor", sent("\nAnn\nall\nHello Dora"));
        assertEquals("an empty message is not sent", 1, state().split("m3\\\\u000ahtml\\\\u000a201").length - 1);

        assertTrue(text(R.id.TextView01).contains("Ann joined chat session"));
        // A line sent while the gateway can't be reached goes out once it can.
        String gateway = console.getCore().getSettings().get("HttpGateway");
        console.getCore().getSettings().put("HttpGateway", "http://127.0.0.1:1/serv_mo.php");
        ((EditText) console.findViewById(R.id.editMessage01)).setText("Still there?");
        console.findViewById(R.id.buttonSend).performClick();
        Thread.sleep(1500);
        console.getCore().getSettings().put("HttpGateway", gateway);
        waitFor("sent after the outage", () -> state().contains("Still there?"));
        control("say", "cid", cid, "id", "201", "text", "Hi there, 3 units & a receipt");
        waitFor("visitor line", () -> text(R.id.TextView01).contains("Hi there, 3 units & a receipt"));
        assertEquals(0xff0000ff, colorAt("Hi there"));

        // Advanced info of the visitor opens and closes.
        View openClose = console.findViewById(R.id.openClose);
        openClose.performClick();
        assertEquals(100, console.findViewById(R.id.advancedInfoScroller).getLayoutParams().height);
        openClose.performClick();
        assertEquals(0, console.findViewById(R.id.advancedInfoScroller).getLayoutParams().height);

        console.findViewById(R.id.buttonBack).performClick();
        assertTrue(console.findViewById(R.id.chatListGW) != null);
    }

    private int colorAt(String line) {
        Spanned log = (Spanned) ((TextView) console.findViewById(R.id.TextView01)).getText();
        int at = log.toString().indexOf(line);
        return log.getSpans(at, at + 1, ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void messageFromAnotherChatRaisesTheNewMessageIcon() throws Exception {
        connect("secret");
        loggedIn();
        visitor("301", "Emil");
        joinChat("301");
        console.findViewById(R.id.buttonBack).performClick();
        console.findViewById(R.id.bMyChats).performClick();
        waitFor("in my chats", () -> listed("301"));
        control("say", "cid", cid, "id", "301", "text", "Are you there?");
        waitFor("icon", () -> "1".equals(text(R.id.nm_countMessages)));
        console.findViewById(R.id.nm_eventImage).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup list = (ViewGroup) console.findViewById(R.id.newMessagesListGW);
        assertTrue(((TextView) list.findViewById(R.id.nm_newMessage)).getText().toString().contains("Are you there?"));
        list.findViewById(R.id.nm_newMessage).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(text(R.id.TextView01).contains("Are you there?"));
        console.findViewById(R.id.buttonBack).performClick();
        assertEquals(null, console.findViewById(R.id.nm_countMessages));

        console.findViewById(R.id.bAll).performClick();
        visitor("302", "Fay");
        control("say", "cid", cid, "id", "302", "text", "Do you sell loose sencha?");
        waitFor("a chat never opened raises it too", () -> "1".equals(text(R.id.nm_countMessages)));
    }

    @Test
    public void chatRequestIsAcceptedOrPassedOn() throws Exception {
        connect("secret");
        loggedIn();
        visitor("401", "Fritz");
        control("request", "cid", cid, "id", "401", "question", "Do you ship?");
        waitFor("accept dialog", () -> latestDialog() != null && latestDialog().isShowing()
                && dialogView(R.id.acceptRequest).equals("Do you ship?"));
        waitFor("countdown", () -> text(R.id.timeTicker).startsWith("next (") && dialogView(R.id.bNextAccept).startsWith("Next ("));
        latestDialog().findViewById(R.id.bNextAccept).performClick();
        waitFor("passed on", () -> sent("cmd\ncd\n401") && !latestDialog().isShowing());

        visitor("402", "Gina");
        control("request", "cid", cid, "id", "402", "question", "Open today?");
        waitFor("second dialog", () -> latestDialog().isShowing() && dialogView(R.id.acceptRequest).equals("Open today?"));
        latestDialog().findViewById(R.id.bAcceptAccept).performClick();
        console.findViewById(R.id.buttonBack).performClick();
        waitFor("accepted, survey answers in its chat", () -> console.getCore().getVisitor("402").amIinChat("7")
                && console.getChatsWindow().get("402").getTextViewLog().getText().toString().contains("Question: Open today?"));
    }

    @Test
    public void invitationFromAnotherOperatorJoinsOnOk() throws Exception {
        connect("secret");
        loggedIn();
        visitor("501", "Hans");
        control("invite", "cid", cid, "from", "8", "to", "7", "visitor", "501", "reason", "Need help");
        waitFor("invite dialog", () -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.inviteMessage) != null
                && ((TextView) latestDialog().findViewById(R.id.inviteMessage)).getText().length() > 0);
        AlertDialog invite = latestDialog();
        invite.onBackPressed();
        assertFalse(invite.isShowing());
        console.findViewById(R.id.eventImage).performClick();
        assertTrue(invite.isShowing());
        invite.findViewById(R.id.inviteOkAccept).performClick();
        // The window is made only when the main looper runs, here after both copies of the joined line came.
        List<TextMessage> lines = console.getCore().getVisitor("501").chatTranscript.screen_list;
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && new ArrayList<TextMessage>(lines).stream()
                .noneMatch(m -> !m.isNew && String.valueOf(m.renderNormal).contains("joined chat session"));)
            Thread.sleep(20);
        waitFor("joined", () -> console.getCore().getVisitor("501").amIinChat("7") && text(R.id.TextView01) != null);
        assertEquals("<sys> Ann joined chat session", text(R.id.TextView01));
    }

    @Test
    public void twoInvitationsAtOnceKeepOneIconThatGoesWithTheAnswer() throws Exception {
        connect("secret");
        loggedIn();
        visitor("502", "Ines");
        visitor("503", "Jonas");
        control("invite", "cid", cid, "from", "8", "to", "7", "visitor", "502", "reason", "First");
        control("invite", "cid", cid, "from", "8", "to", "7", "visitor", "503", "reason", "Second");
        // Both reach the console before its main looper runs.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && new JSONObject(state())
                .getJSONObject(cid).getJSONObject("operators").getJSONObject("7").getJSONArray("pending").length() > 0;)
            Thread.sleep(50);
        Thread.sleep(300);
        waitFor("invite dialogs", () -> latestDialog() != null && latestDialog().isShowing());
        ViewGroup header = (ViewGroup) console.findViewById(R.id.lHeaderStatus);
        assertEquals(1, inviteIcons(header));
        latestDialog().findViewById(R.id.inviteOkAccept).performClick();
        waitFor("icon gone", () -> inviteIcons(header) == 0);
    }

    private static int inviteIcons(ViewGroup header) {
        int n = 0;
        for (int i = 0; i < header.getChildCount(); i++)
            if (header.getChildAt(i).findViewById(R.id.eventImage) != null)
                n++;
        return n;
    }

    @Test
    public void operatorListChatsInvitesAndTransfers() throws Exception {
        connect("secret");
        loggedIn();
        visitor("601", "Ida");
        joinChat("601");
        shadowOf(console).clickMenuItem(Menu.OPERATORS);
        AlertDialog list = latestDialog();
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.operatorListOL);
        assertEquals(2, rows.getChildCount());
        View mine = rows.getChildAt(0), bob = rows.getChildAt(1);
        if (!((TextView) mine.findViewById(R.id.idOperator)).getText().toString().equals("7")) {
            mine = rows.getChildAt(1);
            bob = rows.getChildAt(0);
        }
        assertEquals("Ann (You)", ((TextView) mine.findViewById(R.id.nameOperator)).getText().toString());
        assertFalse(mine.findViewById(R.id.chatInvite).isEnabled());

        bob.findViewById(R.id.inviteInvite).performClick();
        AlertDialog invite = latestDialog();
        ((EditText) invite.findViewById(R.id.inviteReason)).setText("Second opinion");
        invite.findViewById(R.id.inviteRequert).performClick();
        waitFor("invite sent", () -> sent("invite\n601\n8\nSecond opinion"));

        bob.findViewById(R.id.chatInvite).performClick();
        AlertDialog chat = latestDialog();
        ((EditText) chat.findViewById(R.id.chatOperatorMessage)).setText("Hi Bob");
        chat.findViewById(R.id.sendChatOperator).performClick();
        waitFor("mp sent", () -> sent("mp\n8\nHi Bob"));
        for (int i = 0; i < 20; i++) {
            ((EditText) chat.findViewById(R.id.chatOperatorMessage)).setText("Line " + i);
            chat.findViewById(R.id.sendChatOperator).performClick();
        }
        ScrollView scroll = (ScrollView) chat.findViewById(R.id.chatOperatorScrollView);
        waitFor("newest line in view", () -> scroll.getScrollY() > 0
                && scroll.getScrollY() + scroll.getHeight() >= scroll.getChildAt(0).getHeight());
        chat.hide();

        bob.findViewById(R.id.transferInvite).performClick();
        waitFor("transferred", () -> sent("transfer\n601\n8") && !console.getCore().getVisitor("601").amIinChat("7"));

        console.findViewById(R.id.buttonBack).performClick();
        control("mp", "cid", cid, "from", "8", "to", "7", "text", "Hi Ann");
        waitFor("operator message", () -> ((TextView) chat.findViewById(R.id.chatOperatorMessageList)).getText().toString().contains("Hi Ann")
                && console.findViewById(R.id.eventImage) != null);
        // From the list no chat is on screen, so there is none to invite to.
        shadowOf(console).clickMenuItem(Menu.OPERATORS);
        ViewGroup again = (ViewGroup) latestDialog().findViewById(R.id.operatorListOL);
        for (int i = 0; i < again.getChildCount(); i++)
            assertFalse(again.getChildAt(i).findViewById(R.id.inviteInvite).isEnabled());
    }

    @Test
    public void liveEngageSendsTheChosenEngage() throws Exception {
        connect("secret");
        loggedIn();
        visitor("701", "Jan");
        shadowOf(console).clickMenuItem(Menu.ENGAGE);
        assertEquals("no chat on screen, no dialog", null, latestDialog());
        row("701").performClick();
        waitFor("le2 list", () -> console.getCore().getLiveEngage().size() == 1);
        shadowOf(console).clickMenuItem(Menu.ENGAGE);
        AlertDialog engage = latestDialog();
        Spinner engages = (Spinner) engage.findViewById(R.id.spinnerLiveEngageV2);
        assertEquals(1, engages.getCount());
        engages.setSelection(0);
        engage.findViewById(R.id.sendV2).performClick();
        waitFor("js_command", () -> sent("js_command\n701\n8\n1"));
        assertTrue(console.findViewById(R.id.buttonSend).isEnabled());
    }

    @Test
    public void settingsDialogSavesTheSoundChoices() throws Exception {
        connect("secret");
        loggedIn();
        shadowOf(console).clickMenuItem(Menu.SETTINGS);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = latestDialog();
        CheckBox message = (CheckBox) dialog.findViewById(R.id.se_message);
        assertTrue(message.isChecked());
        message.setChecked(false);
        dialog.findViewById(R.id.bSaveEvents).performClick();
        assertFalse(Settings.eventsSets[2]);
        assertTrue(Settings.eventsSets[0]);
        String saved = console.getSharedPreferences("ssm", Context.MODE_PRIVATE).getString("settings.BB.android", "");
        assertEquals("no", saved.split("\n")[15]);
    }

    @Test
    public void serverNoticesShowAndGoOffline() throws Exception {
        connect("wrong");
        waitFor("wrong password", () -> dialogText().contains("You are using wrong password")
                && console.findViewById(R.id.bConnection) != null);
        assertEquals(0, console.getCore().getConsoleStatus());
        Thread.sleep(1000);
        ((EditText) console.findViewById(R.id.password)).setText("secret");
        console.findViewById(R.id.bConnection).performClick();
        loggedIn();
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("one box", 1, boxes("You are using wrong password"));
        stop();

        connect("secret", "state", "trialexpire");
        waitFor("trial", () -> dialogText().contains("Trial period expired") && console.findViewById(R.id.bConnection) != null);
        stop();

        connect("secret", "intro", "http://intro.test/welcome");
        waitFor("intro", () -> dialogText().contains("http://intro.test/welcome"));
    }

    @Test
    public void serverFilesAreDownloadedAndOptionsUploaded() throws Exception {
        connect("secret");
        loggedIn();
        console.getCore().getOptions().save().put("probe", "kept");
        shadowOf(console).clickMenuItem(Menu.QUIT);
        waitFor("options uploaded", () -> file("options.v5.json"));
        assertTrue(console.isFinishing());
        stop();

        reconnect("secret");
        waitFor("options downloaded", () -> "kept".equals(console.getCore().getOptions().save().optString("probe")));
    }

    @Test
    public void backDoesNotCloseTheConsole() throws Exception {
        connect("secret");
        loggedIn();
        console.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(console.isFinishing());
        shadowOf(console).clickMenuItem(Menu.QUIT);
        assertTrue(console.isFinishing());
        waitFor("options uploaded, then polling stopped", () -> file("options.v5.json")
                && !console.getCore().getHttpConnector().isRunning());
    }

    /** The console's menu item ids. */
    private static class Menu {
        static final int SETTINGS = android.view.Menu.FIRST + 9;
        static final int OPERATORS = android.view.Menu.FIRST + 10;
        static final int ENGAGE = android.view.Menu.FIRST + 11;
        static final int QUIT = android.view.Menu.FIRST + 12;
    }
}
