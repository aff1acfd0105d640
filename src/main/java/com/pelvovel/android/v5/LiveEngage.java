/*
 * Keeps two separate collections. One is an ordered list of id/name pairs, filled by add(String,
 * String) and read by index or by getByName. The other is a list of JSON objects that
 * add(JSONObject) inserts or replaces by their id field. clear empties only the pair list;
 * listJson is left as it is.
 */
package com.pelvovel.android.v5;

import com.syladex.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveEngage {
    List<KeyValuePair<String, String>> list = new ArrayList<KeyValuePair<String, String>>();
    
    List<JSONObject> listJson = new ArrayList<JSONObject>();
    
    public void clear(){
        list.clear();
    }
    
    public void add(String id, String name){
        list.add(new KeyValuePair<String, String>(id, name));
    }
    
    public int size(){
        return list.size();
    }
    
    public KeyValuePair<String, String> get(int i){
        return list.get(i);
    }
    
    /**
     * Replaces the first stored object whose id matches, or appends the object if none matches;
     * any exception is dropped silently.
     */
    void add(JSONObject obj) {
        String id = obj.optString("id");
        try {
            for (int i = 0; i < listJson.size(); i++) {
                if (Tools.cmp(listJson.get(i).optString("id"), id)) {
                    listJson.set(i, obj);
                    return;
                }
            }
            listJson.add(obj);
        } catch (Exception e) {
        }
    }
    
    /**
     * Compares the argument with each pair's key, the id, and builds a new JSON object with id and
     * name from the first match. Returns null when nothing matches.
     */
    public JSONObject getByName(String name) {
		for (KeyValuePair<String, String> kv : list) {
			if (Tools.cmp(kv.key, name)) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("id", kv.key);
					obj.put("name", kv.value);
				} catch (JSONException ex) {
					Logger.getLogger(LiveEngage.class.getName()).log(Level.SEVERE, null, ex);
				}
				return obj;
			}
		}
		return null;
	}
}
