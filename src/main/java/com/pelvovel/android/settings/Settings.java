/*
 * Holds the app's settings as a string-keyed map that is parsed from, and written back to, a
 * newline-separated record of fixed positional fields. fillSettings reads the fields by position
 * into the map, and saveSettings concatenates them in the same order before handing the text to
 * Config. The static myUserID and eventsSets are shared by all instances. eventsSets mirrors the
 * eight sound options and is refreshed by fillBooleans after every parse or save. readSettings
 * needs setConfig to have been called first.
 */
package com.pelvovel.android.settings;

import com.pelvovel.android.v5.config.Config;
import com.pelvovel.android.v5.tools.LCNTools;

import java.util.HashMap;

public class Settings {
    
    /**
     * If this is unset, readSettings fails inside its try and returns an empty map, and
     * saveSettings builds the record but does not persist it.
     */
    private Config config;
    public void setConfig(Config config) {
        this.config = config;
    }
    
    private HashMap<String, String> settings;
    
    /**
     * Static, so the last value parsed by saveSettings(accountID, userID, password) is visible
     * through the class, not just the instance.
     */
    public static int myUserID = 0;
    
    /**
     * Index i here matches eventsSets[i] and record field 13 + i. Reordering this array changes
     * which stored line feeds which flag.
     */
    public static String soundsOptions[] = { 
        "gui.sounds.CallDistributionAlert.enable",
        "gui.sounds.ChatSurf.enable",
        "gui.sounds.Message.enable",
        "gui.sounds.MsgSent.enable",
        "gui.sounds.NewChat.enable",
        "gui.sounds.NewVisitor.enable",
        "gui.sounds.OperatorChatPopup.enable",
        "gui.sounds.SurfChat.enable"
    };
    
    /**
     * Sized from soundsOptions, which gives eight flags. They stay false until fillBooleans first
     * runs.
     */
    public static boolean eventsSets[] = new boolean[soundsOptions.length];
    
    /**
     * A null string leaves an empty map and does not touch the flags.
     */
    public Settings(String sSettings) {
        fillSettings(sSettings);
    }
    
    public void saveSettings(
            String accountID,
            String userID,
            String password)
    {
        // parseInt sits outside the try, so a non-numeric userID throws NumberFormatException
        // before any field is stored.
        if(userID != null) {
            Settings.myUserID = Integer.parseInt(userID);
        }
        
        try {
            settings.put("accountID", LCNTools.string(accountID));
            settings.put("userID", LCNTools.string(userID));
            settings.put("password", LCNTools.string(password));
            // Persists the whole record, not only the three credentials.
            saveSettings();
        } catch (Exception e) {e.printStackTrace();}
    }
    
    public void put(String sValueCode, int value) {
        // A null key is silently ignored. An int value is stored as its decimal text, e.g. 5
        // becomes "5".
        if(settings == null || sValueCode == null) return;
        settings.put(sValueCode, ""+value);
    }
    
    public void put(String sValueCode, String value) {
        if(settings == null || sValueCode == null) return;
        settings.put(sValueCode, value);
    }

    /**
     * A flag is true only for the exact value "yes". Missing values and anything else, such as
     * "no" or "Yes", give false.
     */
    private void fillBooleans() {
        try {
            eventsSets[0] = (settings.get(soundsOptions[0]) != null && settings.get(soundsOptions[0]).equals("yes"))?true:false;
            eventsSets[1] = (settings.get(soundsOptions[1]) != null && settings.get(soundsOptions[1]).equals("yes"))?true:false;
            eventsSets[2] = (settings.get(soundsOptions[2]) != null && settings.get(soundsOptions[2]).equals("yes"))?true:false;
            eventsSets[3] = (settings.get(soundsOptions[3]) != null && settings.get(soundsOptions[3]).equals("yes"))?true:false;
            eventsSets[4] = (settings.get(soundsOptions[4]) != null && settings.get(soundsOptions[4]).equals("yes"))?true:false;
            eventsSets[5] = (settings.get(soundsOptions[5]) != null && settings.get(soundsOptions[5]).equals("yes"))?true:false;
            eventsSets[6] = (settings.get(soundsOptions[6]) != null && settings.get(soundsOptions[6]).equals("yes"))?true:false;
            eventsSets[7] = (settings.get(soundsOptions[7]) != null && settings.get(soundsOptions[7]).equals("yes"))?true:false;
        }
        catch (Exception e) {
            System.out.print("\n\n!!!!!!! SysMessage 9347698347 " + e.getMessage() + "\n\n");
        }
    }
    
    /**
     * Writes 21 lines in the positions fillSettings reads: three credentials, Id, Name, Login,
     * Password, six event values, then the eight sound options. Changing the order here without
     * changing it there shifts every later field on reload. A missing sound value is written as
     * the text "null", which reloads as false.
     */
    public void saveSettings() {
        if(settings == null) {
            return;
        }
        
        try {
            String accountID = LCNTools.string(settings.get("accountID"));
            String userID = LCNTools.string(settings.get("userID"));
            String password = LCNTools.string(settings.get("password"));
            
            String Id = LCNTools.string(settings.get("Id"));
            String Name = LCNTools.string(settings.get("Name"));
            String Login = LCNTools.string(settings.get("Login"));
            String Password = LCNTools.string(settings.get("Password"));
            
            String sNewVisitor = LCNTools.string(settings.get("new.Visitor"));
            String sNewOperator = LCNTools.string(settings.get("new.Operator"));
            String sMessageFromVisitor = LCNTools.string(settings.get("message.from.visitor"));
            String sMessageFromOperator = LCNTools.string(settings.get("message.from.operator"));
            String sDialogRequest = LCNTools.string(settings.get("dialog.request"));
            String sDialogInvite = LCNTools.string(settings.get("dialog.invite"));
            
            String settingsStr =
                accountID + "\n" +
                userID + "\n" +
                password + "\n" +
                
                Id + "\n" +
                Name + "\n" +
                Login + "\n" +
                Password + "\n" +
                
                sNewVisitor + "\n" +
                sNewOperator + "\n" +
                sMessageFromVisitor + "\n" +
                sMessageFromOperator + "\n" +
                sDialogRequest + "\n" +
                sDialogInvite + "\n" +
                
                settings.get(soundsOptions[0]) + "\n" +
                settings.get(soundsOptions[1]) + "\n" +
                settings.get(soundsOptions[2]) + "\n" +
                settings.get(soundsOptions[3]) + "\n" +
                settings.get(soundsOptions[4]) + "\n" +
                settings.get(soundsOptions[5]) + "\n" +
                settings.get(soundsOptions[6]) + "\n" +
                settings.get(soundsOptions[7]);
            
            // Refreshes the flags from the map, so sound options changed through put take effect
            // in eventsSets when saving.
            fillBooleans();
            
            if(config != null) config.saveSettings(settingsStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public String getValueAsString(String sSettingsValue) {
        // A missing key yields "".
        Object obj = settings.get(sSettingsValue);
        String sValue = "";
        if(obj != null) sValue = ""+obj;
        return sValue;
    }
    
    /**
     * Returns 0 for a missing key. Digit-only text is parsed, but a value too large for an int,
     * e.g. "99999999999", fails parseInt and stays 0. Any other text, including "-1", returns 4.
     */
    public int getValue(String sSettingsValue) {
        Object obj = settings.get(sSettingsValue);
        int iValue = 0;
        if(obj != null) {
            String sValue = ""+obj;
            if(sValue.matches("[0-9]+")) {
                try {
                    iValue = Integer.parseInt(sValue);
                }
                catch (Exception e) {}
            } else {
                iValue = 4;
            }
        }
        return iValue;
    }

    /**
     * Splits on "\n" and stores fields by position. Fields 0–6 are only set when present. Missing
     * fields 7–12 default to "0" and missing sound fields 13–20 default to "yes". String.split
     * drops trailing empty strings, so blank last lines count as missing. For example, a 10-line
     * record keeps fields 0–9, sets fields 10–12 to "0" and all sound options to "yes". An empty
     * string still yields one part, so accountID becomes "". Returns the parts, or null for null
     * input.
     */
    private String[] fillSettings(String sSettings) {
        if(settings == null) {
            settings = new HashMap<String, String>();
        }
        
        if(sSettings != null) {
            String[] parts = sSettings.split("\n");
            if(parts != null) {
                if(parts.length > 0) {
                    settings.put("accountID", parts[0]);
                }
                if(parts.length > 1) {
                    settings.put("userID", parts[1]);
                }
                if(parts.length > 2) {
                    settings.put("password", parts[2]);
                }
                if(parts.length > 3) {
                    settings.put("Id", parts[3]);
                }
                if(parts.length > 4) {
                    settings.put("Name", parts[4]);
                }
                if(parts.length > 5) {
                    settings.put("Login", parts[5]);
                }
                if(parts.length > 6) {
                    settings.put("Password", parts[6]);
                }
                
                // parts is never null after split, so this reduces to the length check.
                if(parts != null && parts.length > 7) {
                    settings.put("new.Visitor", parts[7]);
                } else {
                    settings.put("new.Visitor", "0");
                }
                if(parts.length > 8) {
                    settings.put("new.Operator", parts[8]);
                } else {
                    settings.put("new.Operator", "0");
                }
                if(parts.length > 9) {
                    settings.put("message.from.visitor", parts[9]);
                } else {
                    settings.put("message.from.visitor", "0");
                }
                if(parts.length > 10) {
                    settings.put("message.from.operator", parts[10]);
                } else {
                    settings.put("message.from.operator", "0");
                }
                if(parts.length > 11) {
                    settings.put("dialog.request", parts[11]);
                } else {
                    settings.put("dialog.request", "0");
                }
                if(parts.length > 12) {
                    settings.put("dialog.invite", parts[12]);
                } else {
                    settings.put("dialog.invite", "0");
                }
                
                if(parts.length > 13) {
                    settings.put(soundsOptions[0], parts[13]);
                } else {
                    settings.put(soundsOptions[0], "yes");
                }
                if(parts.length > 14) {
                    settings.put(soundsOptions[1], parts[14]);
                } else {
                    settings.put(soundsOptions[1], "yes");
                }
                if(parts.length > 15) {
                    settings.put(soundsOptions[2], parts[15]);
                } else {
                    settings.put(soundsOptions[2], "yes");
                }
                if(parts.length > 16) {
                    settings.put(soundsOptions[3], parts[16]);
                } else {
                    settings.put(soundsOptions[3], "yes");
                }
                if(parts.length > 17) {
                    settings.put(soundsOptions[4], parts[17]);
                } else {
                    settings.put(soundsOptions[4], "yes");
                }
                if(parts.length > 18) {
                    settings.put(soundsOptions[5], parts[18]);
                } else {
                    settings.put(soundsOptions[5], "yes");
                }
                if(parts.length > 19) {
                    settings.put(soundsOptions[6], parts[19]);
                } else {
                    settings.put(soundsOptions[6], "yes");
                }
                if(parts.length > 20) {
                    settings.put(soundsOptions[7], parts[20]);
                } else {
                    settings.put(soundsOptions[7], "yes");
                }
                
                fillBooleans();
                
                return parts;
            }
        }
        return null;
    }
    
    public HashMap<String, String> readSettings() {
        // Replaces the map, so values added through put but never saved are discarded.
        settings = new HashMap<String, String>();
        
        String sSettings = null;
        try {
            sSettings = config.getSettingsAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // When config returns null or throws, the fresh map stays empty and the static flags keep
        // their previous values.
        if(sSettings != null) {
            fillSettings(sSettings);
        }
        
        return settings;
    }
}
