package com.pelvovel.android.v5;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.pelvovel.android.v5.tools.LCNTools;

public class OnlineStatus extends Activity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Status codes 0 to 4 are passed to LCNTools.OnlineStatus2String to build icon names.
     */
    public static final int Offline = 0;
    public static final int Online = 1;
    public static final int Free = 2;
    public static final int Busy = 3;
    public static final int Away = 4;

    public static String getIconPath(int status) {
        return "/console01/images/icon/" + LCNTools.OnlineStatus2String(status) + ".png";
    }

    private Bitmap loadIcon(String path) {
        // The path from getIconPath is already whole, folder and extension included.
        // BitmapFactory.decodeFile returns null when the file cannot be read or decoded.
        return BitmapFactory.decodeFile(path);
    }

    public Bitmap loadIcon(int status) {
        return loadIcon(getIconPath(status));
    }
}
