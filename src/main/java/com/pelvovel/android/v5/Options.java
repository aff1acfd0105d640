/*
 * Stores settings as a flat JSON object of string values, and the constructor seeds the sound
 * defaults. load swaps in a copy limited to the given object's keys, so defaults missing from the
 * input are lost. get returns an empty string for a missing key. save returns the stored object
 * itself, so later puts show through it.
 */
package com.pelvovel.android.v5;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Options {

    JSONObject obj = new JSONObject();

    public Options() {
        setDefaults();
    }

    /**
     * Collects keys in iterator order, and returns null rather than an empty array when the object
     * has no keys.
     */
    private String[] getNames	(JSONObject obj){
		int n = obj.length();
		if (n == 0)	{
			return null;
		}
		Iterator i = obj.keys();
		String[] names = new String[n];
		int j = 0;
		while(i.hasNext())	{
			names[j++] = i.next() + "";
		}
		return names;
	}


    /**
     * Any exception, including the NullPointerException from a null argument, is dropped and the
     * current options stay in place.
     */
    public void load(JSONObject _obj) {
        try {
            this.obj = new JSONObject(_obj, getNames(_obj));
        } catch (Exception ex) {
        }
    }

    public JSONObject save() {
        try {
            new JSONObject(obj, getNames(obj));
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public String get(String key) {
        return obj.optString(key);
    }

    public void put(String key, String value) {
        try {
            obj.put(key, value);
        } catch (JSONException ex) {
            Logger.getLogger(Options.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Sets eight sound keys to the string yes. Because put overwrites, calling this again resets
     * those keys and leaves all others alone.
     */
    public void setDefaults() {
        put("gui.sounds.NewVisitor.enable", "yes");
        put("gui.sounds.CallDistributionAlert.enable", "yes");
        put("gui.sounds.ChatSurf.enable", "yes");
        put("gui.sounds.Message.enable", "yes");
        put("gui.sounds.MsgSent.enable", "yes");
        put("gui.sounds.NewChat.enable", "yes");
        put("gui.sounds.OperatorChatPopup.enable", "yes");
        put("gui.sounds.SurfChat.enable", "yes");

    }

    public JSONObject getOptions() {
        return obj;
    }
}
