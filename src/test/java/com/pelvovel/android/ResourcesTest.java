/*
 * Inflates the settings layout under Robolectric and checks that its root is a LinearLayout, that
 * the user id and password fields are EditTexts and the connect button reads Connect, then maps
 * two drawable ids back to their entry names.
 */
package com.pelvovel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void settingsFormInflatesWithTheCommittedIds() {
        // A null parent makes the layout its own root, which is what the instanceof check on the
        // result needs.
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.settings, null);

        assertTrue(view instanceof LinearLayout);
        assertTrue(view.findViewById(R.id.userId) instanceof EditText);
        assertTrue(view.findViewById(R.id.password) instanceof EditText);
        assertEquals("Connect", ((Button) view.findViewById(R.id.bConnection)).getText().toString());

        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("do0", res.getResourceEntryName(R.drawable.do0));
        assertEquals("calldistributionalert", res.getResourceEntryName(R.drawable.calldistributionalert));
    }
}
