/*
 * Holds static helpers that turn a setting name into a WAV file path for playback. It also keeps
 * one shared static SystemEvent reference, read and written through a getter and setter.
 */
package com.pelvovel.android.system.tools;

import com.pelvovel.android.system.events.SystemEvent;

public class SystemTools {
    /**
     * Shared by all callers, and null until setSystemEvent is called.
     */
    private static SystemEvent systemEvent;

    public static boolean loadRemoteFile(String sLink, String sFileNameToSave) {
        return true;
    }

    public static void playFile(String filename, boolean withListener)
    {
    }

    public static void playFileDefaultPath(String nameSetting)
    {
        if (nameSetting != null && nameSetting.length() > 0)
        {
            String _nameSetting = "file:///store/home/user/" + nameSetting.replace('.', '_') + ".wav";
            playFile(_nameSetting, false);
        }
    }

    /**
     * Same path rule as the one-argument form, but passes the caller's listener flag through
     * instead of false.
     */
    public static void playFileDefaultPath(String nameSetting, boolean withListener)
    {
        if (nameSetting != null && nameSetting.length() > 0)
        {
            String _nameSetting = "file:///store/home/user/" + nameSetting.replace('.', '_') + ".wav";
            playFile(_nameSetting, withListener);
        }
    }

    public static SystemEvent getSystemEvent() {
        return systemEvent;
    }

    public static void setSystemEvent(SystemEvent systemEvent) {
        SystemTools.systemEvent = systemEvent;
    }
}
