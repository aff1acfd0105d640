/*
 * Exercises, one test per area, calls that other code makes: profile files, saved accounts,
 * controller frames, settings, the event player, notifications, the encoders and the new-message
 * icon. Robolectric supplies the context, preferences and notification manager, and outgoing
 * frames are caught by overriding HttpConnector.sendData.
 */
package com.pelvovel.android.v5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;

import com.pelvovel.android.panel.event.EventObjectNewMessage2;
import com.pelvovel.android.settings.Settings;
import com.pelvovel.android.system.events.SystemEvent;
import com.pelvovel.android.v5.config.Config;
import com.pelvovel.android.v5.livechatnowandroid.Convertor;
import com.pelvovel.android.v5.livechatnowandroid.LoadSettings;
import com.pelvovel.android.v5.net.HttpConnector;
import com.pelvovel.android.v5.livechatnowandroid.PelvoVelAndroidV5OutOfViewSwitcher;
import com.pelvovel.android.v5.scripting.Controller;
import com.pelvovel.android.v5.system.functions.SystemsFunctions;
import com.pelvovel.android.v5.test.TestConsole01;
import com.pelvovel.android.v5.tools.LCNTools;
import com.pelvovel.android.v5.tools.UTF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 19: the calls the code offers to other code.
 */
@RunWith(RobolectricTestRunner.class)
public class CalledCodeTest {

    @Test
    public void profilesAreSavedAndListedFromTheirFolders() throws Exception {
        // user.home is pointed at a fresh temp dir so FileStore writes under it, and put back in
        // finally so later tests see the real home.
        String home = System.getProperty("user.home");
        File tmp = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", tmp.getPath());
        try {
            FileStore store = new FileStore();
            assertTrue(store.getProfileList().isEmpty());
            store.saveProfile(new Profile(new JSONObject("{\"name\":\"Work\",\"Login\":\"op1\"}")));
            // A profile with an empty name is saved too, yet the list read below still holds only
            // Work.
            store.saveProfile(new Profile(new JSONObject("{\"name\":\"\"}")));
            assertTrue(new File(tmp, ".pelvovel/v5.j/profiles/Work/config.json").isFile());
            List<Profile> list = store.getProfileList();
            assertEquals(1, list.size());
            assertEquals("Work", list.get(0).getName());
            assertEquals("op1", list.get(0).toJSONObject().getString("Login"));
        } finally {
            System.setProperty("user.home", home);
        }
    }

    @Test
    public void accountsAreKeptPerPrefixAndUser() {
        LoadSettings ls = Robolectric.buildActivity(LoadSettings.class).setup().get();
        ls.addAccount("acc_", "bob", "pw", "chat.example", 443, false);
        // Accounts are stored in a preferences file named prefix plus user, here acc_bob, and
        // readAccount loads one back into getAccount.
        ls.readAccount(ls.getSharedPreferences("acc_bob", Context.MODE_PRIVATE), "acc_", "bob");
        assertEquals("bob", ls.getAccount().getUserName());
        assertEquals("pw", ls.getAccount().getUserPassword());
        assertEquals("chat.example", ls.getAccount().getHost());
        assertEquals(443, ls.getAccount().getSsl_port());
        assertFalse(ls.getAccount().isSsl());

        // An empty user name leaves even the bare prefix file empty, so nothing is stored for it.
        ls.addAccount("acc_", "", "pw", "h", 1, false);
        assertTrue(ls.getSharedPreferences("acc_", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void controllerSendsJoinLeaveAndEngageFrames() throws Exception {
        final LinkedBlockingQueue<String> sent = new LinkedBlockingQueue<>();
        Core core = new Core(null, new JSONObject());
        // Replacing sendData queues each outgoing frame, so the polls below read them in send
        // order; fields are newline-separated and each frame ends in a NUL.
        core.httpConnector = new HttpConnector(core) {
            @Override
            public void sendData(String data) {
                sent.add(data);
            }
        };
        // A status set frame naming v9 makes the core send a get user request for v9.
        new ParserV3mo(core).parse("serv_mo\0set\nstatus\nv9:3:5:6\0");
        assertEquals("get\nuser\nv9\0", sent.poll(5, TimeUnit.SECONDS));
        Visitor v = new Visitor(core);
        v.put("id", "v7");
        core.getList().put("v7", v);
        Controller c = new Controller(core);

        c.joinChat("v7");
        assertEquals("pull\nv7\nnochat\0", sent.poll(5, TimeUnit.SECONDS));
        c.joinSVChat("v7");
        assertEquals("pull\nv7\nsv\0", sent.poll(5, TimeUnit.SECONDS));
        c.leaveChat("v7");
        assertEquals("leave\nv7\0", sent.poll(5, TimeUnit.SECONDS));
        c.liveEngage("v7", "Offer");
        assertEquals("js_command\nv7\n8\nOffer\0", sent.poll(5, TimeUnit.SECONDS));
        // An id not in the core's list sends nothing; the 300 ms poll returning null shows it.
        c.leaveChat("nobody");
        assertNull(sent.poll(300, TimeUnit.MILLISECONDS));

        ChatControl chat = new TestConsole01(core).getGuiControl().openChat(v);
        assertNotNull(chat);
        assertSame(chat, v.chatControl);
    }

    @Test
    public void settingsAndConfigKeepWhatIsSaved() {
        // Values are newline-separated; the assertions show Id, Name, Login and Password taken
        // from the fourth to seventh values, so the leading 40001, 7 and pw are not those fields.
        Settings settings = new Settings("40001\n7\npw\n40002\nAnn\n8\nsecret\n1");
        assertEquals("40002", settings.getValueAsString("Id"));
        assertEquals("Ann", settings.getValueAsString("Name"));
        assertEquals("8", settings.getValueAsString("Login"));
        assertEquals("secret", settings.getValueAsString("Password"));

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ssm", Context.MODE_PRIVATE);
        // Config writes into the given editor, and the value is checked in the ssm preferences
        // only after saveSettings.
        Config config = new Config(prefs.edit());
        config.setId("40001");
        config.saveSettings();
        assertEquals("40001", prefs.getString("Id", null));
    }

    @Test
    public void removedEventsAreNotPlayedAndNullIdsAreNotified() {
        final int[] reads = {0};
        Settings settings = new Settings("");
        SystemEvent events = new SystemEvent(new PelvoVelAndroidV5OutOfViewSwitcher() {
            @Override
            public Settings getSettings() {
                reads[0]++;
                return settings;
            }
        });
        events.addEvent(SystemEvent.NEW_VISITOR);
        events.removeEvent(SystemEvent.NEW_VISITOR);
        events.playerStop();
        events.playNextEvent();
        // Only one settings read across add, remove, stop and playNextEvent, which the test takes
        // as the removed event not being played.
        assertEquals(1, reads[0]);

        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        SystemsFunctions functions = new SystemsFunctions();
        functions.setNotificationManager(manager);
        // A null third argument still posts one notification to the Robolectric manager.
        functions.notificationMessage(context, "New chat", null);
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void lcnToolsEncodingRules() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", LCNTools.ByteA2Hex(LCNTools.md5("abc".getBytes())));
        // Holds CR, LF, tab, NUL and a literal backslash-n, so for the round trip the encoding
        // must keep an escaped backslash apart from an escaped newline.
        String raw = "a\r\nb\tc\0d\\n";
        StringBuilder sb = new StringBuilder();
        LCNTools.rntzEncode(raw, sb);
        assertFalse(sb.toString().contains("\n"));
        assertEquals(raw, LCNTools.rntzDecode(sb.toString()));
        assertEquals("a\r\nb\tc\0", LCNTools.RNTZDecode(LCNTools.RNTZEncode("a\r\nb\tc\0")));
        // Statuses 0 to 4 round-trip through their string names; 5 has no name and an unknown name
        // maps to -1.
        for (int os = 0; os <= 4; os++) {
            assertEquals(os, LCNTools.String2OnlineStatus(LCNTools.OnlineStatus2String(os)));
        }
        assertNull(LCNTools.OnlineStatus2String(5));
        assertEquals(-1, LCNTools.String2OnlineStatus("gone"));
        assertEquals("&lt;b&gt;x&amp;y", LCNTools.HtmlEncode("<b>x&y"));
        assertEquals("1 < 2 & 3", LCNTools.HtmlDecode("<i>1 &lt; 2 &amp; 3</i>"));
        assertArrayEquals(new byte[] {0x0F, (byte) 0xA0}, LCNTools.Hex2ByteA("0fA0"));
        assertEquals("café crème", LCNTools.GetKeywordsFromUrl("http://www.google.com/search?q=caf%C3%A9+cr%C3%A8me"));
        assertTrue(LCNTools.isNotEmpty(" a"));
        assertFalse(LCNTools.isNotEmpty(" \t"));
        assertFalse(LCNTools.isNotEmpty(null));
        Core core = new Core(null, new JSONObject());
        assertEquals("", LCNTools.getOperatorNamesFromPid(core, "0"));
        // The expected result is the id before each colon, joined by comma and space, whether the
        // value after it is 1 or -1.
        assertEquals("5, 6", LCNTools.getOperatorNamesFromPid(core, "5:1,6:-1"));
    }

    @Test
    public void convertorConversions() throws Exception {
        Calendar cal = Convertor.mysqlDate2Calendar("2021-03-04 05:06:07");
        assertEquals(2021, cal.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, cal.get(Calendar.MONTH));
        assertEquals(4, cal.get(Calendar.DATE));
        assertEquals(5, cal.get(Calendar.HOUR_OF_DAY));
        assertEquals(7, cal.get(Calendar.SECOND));
        assertNull(Convertor.mysqlDate2Calendar("2021-03"));
        // 65 s is 1 min 5 s; 3725 is 1 h 2 min 5 s, which adds an hours field; 90061 is 1 day plus
        // 3661 s, which adds a leading day count.
        assertEquals("01 : 05", Convertor.SecondsToTime(65));
        assertEquals("01 : 02 : 05", Convertor.SecondsToTime(3725));
        assertEquals("1 : 01 : 01 : 01", Convertor.SecondsToTime(90061));
        // second2text writes days as a word, singular for one and plural for two, with the rest as
        // hh:mm:ss.
        assertEquals("1 day 01:01:01", Convertor.second2text(90061));
        assertEquals("2 days 00:00:09", Convertor.second2text(2 * 86400 + 9));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Convertor.md5("abc"));
        assertEquals("0FA0", Convertor.bytes2HEX(Convertor.HEX2Bytes("0fA0")));
        String text = "aé€\uD83D\uDE00b";
        assertEquals(text, Convertor.fromUTF8(text.getBytes("UTF-8")));
        // A lead byte with no continuation byte after it decodes to a question mark.
        assertEquals("a?", Convertor.fromUTF8(new byte[] {'a', (byte) 0xC3}));
        byte[] buf = new byte[4];
        Convertor.int2buf(-123456789, buf);
        assertEquals(-123456789, Convertor.buf2Int(buf));
        assertEquals("0x41C3A9", Convertor.toSqlHex("Aé"));
        assertEquals(-1, Convertor.parseIntNeg("x"));
        assertEquals(0, Convertor.parseInt(null));
    }

    @Test
    public void utfEncodesAndDecodesWithinItsRange() throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The text needs 8 UTF-8 bytes (1+1+2+3+1) against a 3-byte buffer, yet all of it reaches
        // the stream.
        UTF.writer("ab\u00e9\u20acc", new byte[3], os);
        assertEquals("ab\u00e9\u20acc", os.toString("UTF-8"));
        byte[] bytes = "é\uD83D\uDE00".getBytes("UTF-8");
        StringBuilder sb = new StringBuilder();
        // Six input bytes, two for é and four for the emoji; the expected 3 equals the chars then
        // in sb, é plus a surrogate pair.
        assertEquals(3, UTF.Utf8ToUnicodeOver(bytes, 0, bytes.length, sb));
        assertEquals("é\uD83D\uDE00", sb.toString());
        // A length of 1 stops inside the two-byte sequence of é and gives -1.
        assertEquals(-1, UTF.Utf8ToUnicodeOver(bytes, 0, 1, new StringBuilder()));
        // The first four bytes end right after %C3, so the escaped sequence is cut short and gives
        // -1.
        assertEquals(-1, UTF.Utf8ToUnicodeOverEncode("a%C3%A9".getBytes(), 0, 4, new StringBuilder()));
        assertEquals(2, UTF.Utf8ToUnicodeOverEncode(new byte[] {'%', (byte) 0xC3, 'A', 'b'}, 0, 4, new StringBuilder()));
    }

    @Test
    public void countOnlyNewMessageIconIsBuiltAndCounts() {
        // The icon is built for visitor 301, and one message for that id raises its count to 1.
        EventObjectNewMessage2 icon = new EventObjectNewMessage2(LayoutInflater.from(RuntimeEnvironment.getApplication()), "301");
        icon.addNewMessage("301", "Hello");
        assertEquals("1", icon.getCountMessages().getText().toString());
    }
}
