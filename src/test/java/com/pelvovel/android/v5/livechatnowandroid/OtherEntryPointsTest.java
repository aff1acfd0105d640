/*
 * Drives four entry points under Robolectric: the view-switcher activity, the login form, the
 * console logging in against the local gateway process, and the alarm receiver. Work posted to the
 * main looper runs only when a test idles it with shadowOf(...).idle() or Gateway.waitFor, so each
 * test idles before asserting on its effects. The console test needs Gateway.start before the
 * activity is built and Gateway.suspend at its end.
 */
package com.pelvovel.android.v5.livechatnowandroid;

import static com.pelvovel.android.v5.livechatnowandroid.Gateway.control;
import static com.pelvovel.android.v5.livechatnowandroid.Gateway.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import com.pelvovel.android.R;
import com.pelvovel.android.v5.alarm.reciver.AlarmReciver;
import com.pelvovel.android.v5.test.Console01Android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs 14-17: the entry points other than the console, each reached as a user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherEntryPointsTest {

    /**
     * Clicking bConnection must move the switcher to its second child (index 1), and recreate()
     * checks that the activity restores that index after being rebuilt. Menu items are found by
     * Menu.FIRST plus offsets 9, 10 and 11. The last call only checks that Connect is handled,
     * i.e. returns true.
     */
    @Test
    public void switcherConnectsKeepsItsFormAndHasItsMenu() {
        ActivityController<TESTPelvoVelAndroid> controller = Robolectric.buildActivity(TESTPelvoVelAndroid.class).setup();
        controller.get().findViewById(R.id.bConnection).performClick();
        assertEquals(1, switcher(controller.get()).getDisplayedChild());
        controller.recreate();
        assertEquals(1, switcher(controller.get()).getDisplayedChild());
        Menu menu = new RoboMenu(controller.get());
        assertTrue(controller.get().onCreateOptionsMenu(menu));
        assertEquals("Status", menu.findItem(Menu.FIRST + 11).getTitle().toString());
        assertEquals("Connect", menu.findItem(Menu.FIRST + 9).getTitle().toString());
        assertEquals("Quit", menu.findItem(Menu.FIRST + 10).getTitle().toString());
        assertTrue(controller.get().onOptionsItemSelected(menu.findItem(Menu.FIRST + 9)));
    }

    /**
     * Assumes the ViewSwitcher is the root of the activity's content view; a layout with a
     * different root makes this cast fail.
     */
    private static ViewSwitcher switcher(Activity activity) {
        return (ViewSwitcher) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * The fields typed here must outlive the frame: after it finishes with RESULT_OK, a newly
     * built PelvoVelAndroidV5OutOfViewSwitcher has to show the same userId and password when it is
     * set up.
     */
    @Test
    public void loginFrameStoresItsFieldsAndCloses() {
        LoginFrame frame = Robolectric.buildActivity(LoginFrame.class).setup().get();
        ((EditText) frame.findViewById(R.id.userId)).setText("7");
        ((EditText) frame.findViewById(R.id.password)).setText("secret");
        frame.findViewById(R.id.bConnection).performClick();
        // The click's effects may be posted to the main looper; idling runs them before
        // isFinishing and the result code are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(frame.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(frame).getResultCode());
        PelvoVelAndroidV5OutOfViewSwitcher console = Robolectric.buildActivity(PelvoVelAndroidV5OutOfViewSwitcher.class).setup().get();
        assertEquals("7", ((EditText) console.findViewById(R.id.userId)).getText().toString());
        assertEquals("secret", ((EditText) console.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void consoleLogsInFromTheSavedConfigAndShowsServerMessages() throws Exception {
        // Must come before the console is built, so the system property holding the gateway's
        // /init URL is already set.
        Gateway.start();
        // The gateway accepts operator 7 of cid 92001 only with password "secret". The preferences
        // below store "wrong", so login is expected to fail and the server's error text to appear
        // in a dialog.
        control("operator", "cid", "92001", "login", "7", "password", "secret", "name", "Ann");
        // commit() writes synchronously, so the values are stored before the console activity
        // reads its configuration.
        RuntimeEnvironment.getApplication().getSharedPreferences("ssm", Context.MODE_PRIVATE).edit()
                .putString("Id", "92001").putString("Login", "7").putString("Password", "wrong").commit();
        Console01Android console = Robolectric.buildActivity(Console01Android.class).setup().get();
        // Retries for up to 20 seconds, idling the looper each round. The null check comes first
        // because no dialog exists until the server answers.
        waitFor("server message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                        .equals("You are using wrong password Error"));
        // The window token is set only when the dialog is attached to an activity window, not
        // merely created.
        assertNotNull("shown in the console's window", ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().token);
        // Must stay last so the console's polling is stopped before the next test sets up.
        Gateway.suspend(console.getCore());
    }

    @Test
    public void alarmBroadcastShowsItsAction() {
        Context context = RuntimeEnvironment.getApplication();
        // The action string is also the text the receiver is expected to show. setClass addresses
        // the broadcast to AlarmReciver, and the idle below delivers it.
        context.sendBroadcast(new Intent("Time to check the queue").setClass(context, AlarmReciver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Time to check the queue", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
