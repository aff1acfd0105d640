/*
 * Decodes a fixed set of six drawable resources into bitmaps once, at construction, and serves
 * them by short name such as "chat" or "queue". It is built directly with a Resources object
 * rather than through the Activity lifecycle, and the map is the only state it keeps.
 */
package com.pelvovel.android.v5;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.pelvovel.android.R;

import java.util.HashMap;
import java.util.Map;

public class AppIcons extends Activity {

    Resources res;
    Map<String, Bitmap> map = new HashMap<String, Bitmap>();

    /**
     * Resources must be set before any loadIcon call, because decodeResource reads res; the order
     * here keeps that.
     */
    public AppIcons(Resources res) {
        setResources(res);
        loadIcon("disconnected", R.drawable.disconnected);
        loadIcon("connected", R.drawable.connected);
        loadIcon("all", R.drawable.all);
        loadIcon("chat", R.drawable.chat);
        loadIcon("mychats", R.drawable.mychats);
        loadIcon("queue", R.drawable.queue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    public void setResources(Resources newRes)
    {
    	res = newRes;
    }

    private void loadIcon(String iconName, int resId) {

        Bitmap icon = BitmapFactory.decodeResource(res,
                resId);
        map.put(iconName, icon);
    }

    /**
     * Returns null for any name not loaded in the constructor.
     */
    public Bitmap getIcon(String name) {
        return map.get(name);
    }
}
