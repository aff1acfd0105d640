/*
 * Maps each button to a view, as a plain HashMap with nothing added.
 */
package com.pelvovel.android.v5.mapbuttons;

import android.view.View;
import android.widget.Button;

import java.util.HashMap;

public class MapButtons extends HashMap<Button, View> {

    public MapButtons() {
    }

}
