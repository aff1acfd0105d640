/*
 * Keeps two collections. The first is an ordered list of id and name pairs, filled by clear and
 * the public add and read by size, get and getByName. The second is a JSON list filled through the
 * package-level add, where a new object replaces the first stored one whose "id" matches by
 * Tools.cmp.
 */
package com.pelvovel.android.v5.liveengage.v2;

import com.pelvovel.android.v5.KeyValuePair;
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
    public void clear(){ list.clear();}
    public void add( String id, String name){
        list.add(new KeyValuePair<String, String>(id, name)); 
    }
    public int size(){ return list.size(); }
    public KeyValuePair<String, String> get( int i){ return list.get(i); }
    
    /**
     * A missing "id" reads as an empty string through optString; any exception in the loop is
     * swallowed, and the object is then not added.
     */
    void add(JSONObject json ) {
        String id = json.optString("id");
        try {
            for ( int i = 0; i < listJson.size(); i ++ ) {
                JSONObject j1 = listJson.get( i );
                if(Tools.cmp(j1.optString("id"), id) ) {
                    listJson.set(i, json);
                    return;
                }
            }
            listJson.add(json);
        }
        catch(Exception ex){}
    }
    
    /**
     * Matches the argument against each pair's key, not its value. Returns a new object holding
     * "id" and "name" from the first match, or null when nothing matches or the list is empty.
     */
    public JSONObject getByName( String name ) {
        JSONObject j = new JSONObject();
        KeyValuePair<String, String> kv;
        for( int i=0, s=list.size(); i<s; i ++ ) {
            kv = list.get(i);
            if( Tools.cmp( kv.key, name ) ) {
                try {
                    j.put( "id", kv.key );
                    j.put( "name", kv.value );
                    
                }
                catch (JSONException ex) {
                    Logger.getLogger(LiveEngage.class.getName()).log(Level.SEVERE, null, ex);
                }
                return j;
            }
        }
        return null;
    }
}
