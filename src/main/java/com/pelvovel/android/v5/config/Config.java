/*
 * Keeps a login record (id, name, login, password) plus a settings string, and stores them in the
 * private preferences file "ssm" under the keys Id, Name, Login, Password and settings.BB.android.
 * saveCfg mirrors the same values into a reused JSONObject and adds an HttpGateway entry chosen by
 * the numeric id. Both saveSettings overloads rebuild that object first. Reading and writing the
 * file through the context needs setContext to have been called. Without it, loadSettings() finds
 * no preferences and saveSettings() falls back to the editor given to the constructor.
 */
package com.pelvovel.android.v5.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.pelvovel.android.v5.init.Init;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Config extends Activity{

	private SharedPreferences.Editor editor;
	private String id;
	private String name;
	private String userId;
	private String password;
	private JSONObject json;
	private String settings = "";
	
	public Config(SharedPreferences.Editor editor){
		this.editor = editor;
	}
	/**
	 * Config is made with new, not started, so it is handed the context whose preferences it
	 * reads and writes.
	 */
	public void setContext(Context context){
		// attachBaseContext accepts a base context only once, so a second setContext call throws
		// IllegalStateException.
		attachBaseContext(context);
	}

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * The JSON object is kept across calls, so a gateway set for an earlier id remains when the
     * current id maps to none.
     */
    private void saveCfg(){
    	if(json == null)
    		json = new JSONObject();
    	try {
			json.put("Id", id);
			json.put("Name", name);
			json.put("Login", userId);
			json.put("Password", password);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		
		// -1 marks a missing or non-numeric id
		int userId = -1;
		try {
			userId = Integer.parseInt(id);
		} catch (NumberFormatException ex) {
			userId = -1;
		}
		if(userId != -1){
			// The ranges are open at both ends: "16000" gives the second gateway, while 15000,
			// 20000, values of 35000 or more, zero and negatives add no HttpGateway.
			if ( userId > 0 && userId < 15000 ){
				 try {
					json.put("HttpGateway",
							"https://secure.pelvovel.com/js/serv_mo.php");
				} catch (JSONException ex) {
					Logger.getLogger(Init.class.getName()).log(Level.SEVERE, null, ex);
				}
			 } else if ( userId > 15000 && userId < 20000 ){
				 try {
						json.put("HttpGateway",
								"https://chat.pelvovel.com/js/serv_mo.php");
					} catch (JSONException ex) {
						Logger.getLogger(Init.class.getName()).log(Level.SEVERE, null, ex);
					} 
			 }else if ( userId > 20000 && userId < 35000 ){
				 try {
						json.put("HttpGateway",
								"https://s11.pelvovel.com/js/serv_mo.php");
					} catch (JSONException ex) {
						Logger.getLogger(Init.class.getName()).log(Level.SEVERE, null, ex);
					} 
			 }
		}
    }
    
	public void saveSettings(String arg){
		saveCfg();
		try {
			json.put("settings.BB.android", arg);
		} catch (JSONException ex) {
			Logger.getLogger(Init.class.getName()).log(Level.SEVERE, null, ex);
		}
		// The value goes through the constructor's editor, not the "ssm" file. It is also kept in
		// memory, so a later saveSettings() writes it there too.
		if ( settings != null && editor != null ){
			editor.putString("settings.BB.android", arg);
			editor.commit();
		}
		settings = arg;
	
	}
	
    public void saveSettings(){
    	saveCfg();
    	// Opens the private prefs file named by getPrefsNameConfig, the same file loadSettings
    	// reads; with no context attached it writes through the editor given to the constructor.
    	SharedPreferences prefs = getBaseContext() == null ? null : getSharedPreferences(getPrefsNameConfig(), MODE_PRIVATE);
        SharedPreferences.Editor editor   = prefs == null ? this.editor : prefs.edit();
        if ( editor != null ){
        	editor.putString("Id", id);
        	editor.putString("Name", name);
        	editor.putString("Login", userId);
        	editor.putString("Password", password);
        	if ( settings != null )
            	editor.putString("settings.BB.android", settings);
            editor.commit();
        }
    }
    
    public void loadSettings(){
    	SharedPreferences prefs = null;
         // Without an attached context this call throws; the error is printed and every field
         // keeps its current value.
         try{
        	 prefs = this.getSharedPreferences(getPrefsNameConfig(), MODE_PRIVATE);
         }catch(Exception ex){
             System.out.print("\n\n !!!!!! SysMessage 2349068 "+(ex.getLocalizedMessage())+"\n\n");
         } 
         
         if(prefs == null) return;
         id = prefs.getString("Id", "");
         name = prefs.getString("Name", "");
         userId = prefs.getString("Login", "");
         password = prefs.getString("Password", "");
         settings = prefs.getString("settings.BB.android", "");
    }
    
    /**
     * Reads the same keys from preferences the caller supplies, so no context is needed; missing
     * keys become empty strings.
     */
    public void loadSettings(SharedPreferences prefs){
         if(prefs == null) return;
         id = prefs.getString("Id", "");
         name = prefs.getString("Name", "");
         userId = prefs.getString("Login", "");
         password = prefs.getString("Password", "");
         settings = prefs.getString("settings.BB.android", "");
    }
    
    public String getSettingsAsString(){
    	// settings starts as an empty string, so this reload only runs once something has set it
    	// to null, for example saveSettings(null).
    	if(settings == null)
    		loadSettings();
    	return settings;
    }
    
    public JSONObject getJSONObject(){
    	// The object is built once on first use; later setter calls reach the JSON only through a
    	// save method.
    	if ( json == null )
    		saveCfg();
    	return json;
    }
    
    public String getId(){
    	// Getters and setters turn null into an empty string, so callers never receive null.
    	if ( id == null ) id = "";
    	return id;
    }
    
    public void setId(String id){
    	if( id == null )
    		this.id = "";
    	else
    		this.id = id;
    }
    
    public String getName(){
    	if ( name == null )
    		name = "";
    	return name;
    }
    
    public void setName(String name){
    	if ( name == null )
    		this.name = "";
    	else
    		this.name = name;
    }
    
    public String getUserIdString(){
    	if( userId == null )
    		userId = "";
    	return userId;
    }
    
    public void setUserId(String userId){
    	if ( userId == null )
    		this.userId = "";
    	else
    		this.userId = userId;
    }
    
    public String getPassword(){
    	if( password == null )
    		password = "";
    	return password;
    }
    
    public void setPassword(String password){
    	if ( password == null )
    		this.password = "";
    	else
    		this.password = password;
    }
    
    public String getPrefsNameConfig(){
    	return "ssm";
    }
}
