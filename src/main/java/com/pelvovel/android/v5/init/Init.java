/*
 * Fetches a JSON settings object from the first gateway URL that answers with parseable JSON, on a
 * background thread, and copies selected endpoint addresses into the core settings. setCore and
 * setObjIn must be called before initData, because the worker reads the Id from objIn and writes
 * through core. On success the parsed object is kept in objOut, written to settings by
 * putSettings, then passed to the core's initRunStart handler.
 */
package com.pelvovel.android.v5.init;

import com.pelvovel.android.v5.Core;
import com.pelvovel.android.v5.net.HttpService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Init {

    Core core;
    /**
     * Stays null until a response parses; it is assigned on the worker thread, so callers on other
     * threads can see null until the fetch completes.
     */
    JSONObject objOut = null;
    
    JSONObject objIn = null;

    public JSONObject getObjIn() {
        return objIn;
    }

    public void setObjIn(JSONObject objIn) {
        this.objIn = objIn;
    }
    
    public void setCore(Core core) {
        this.core = core;
    }

    
    public JSONObject getObjOut() {
        return objOut;
    }

    public void setObjOut(JSONObject obj) {
        objOut = obj;
    }

    /**
     * Returns at once, since all network work runs on a new thread; if every URL fails, nothing is
     * written and no handler is called.
     */
    public void initData() {
        Thread t1 = new Thread(new Runnable() {

            @Override
            public void run() {

                // Slots 0 to 2 fall back to built-in gateways when their system property is unset;
                // slot 3 has no fallback, so it is only tried when its property is set.
                String[] initUrls = new String[4];
                initUrls[0] = System.getProperty("pelvovel.gateway.dynamic");
                initUrls[1] = System.getProperty("pelvovel.gateway.dynamic.0") ;
                initUrls[2] = System.getProperty("pelvovel.gateway.dynamic.1") ;
                initUrls[3] = System.getProperty("pelvovel.gateway.dynamic.2") ;

                if (initUrls[0] == null) {
                    initUrls[0] = "https://secure.gateway.example/js/java_info.php";
                }

                if (initUrls[1] == null) {
                    initUrls[1] = "https://chat.gateway.example/js/java_info.php";
                }

                if (initUrls[2] == null) {
                    initUrls[2] = "https://s11.gateway.example/js/java_info.php";
                }

                // URLs are tried in order, and the loop stops at the first response that parses as
                // a JSON object. An unset URL is skipped; a failed fetch or parse moves on to the next.
                for (String initUrl : initUrls) {
                    if (initUrl == null) {
                        continue;
                    }
                    // fetch the gateway info for the client id
                    String sResult = HttpService.fetchUrlAsString(initUrl + "?cid=" + getObjIn().optString("Id"));

                    try {
                        // A null response becomes an empty string, which the JSONObject
                        // constructor rejects, so it is logged like any other parse failure and
                        // the loop moves on.
                        objOut = new JSONObject(sResult == null ? "" : sResult);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    if (objOut != null) {
                        break;
                    }
                }

                if (objOut != null) {
                    putSettings();

                    core.getInitStart().initRunStart(objOut);
                }
            }
        });

        t1.start();
    }

    /**
     * Copies the first element of the named array in objOut into the core settings under
     * sNameValue; a missing key, a non-array value or an empty array leaves that setting
     * unchanged.
     */
    private void putInitDataToCore(String sJSONArrayName, String sNameValue) {
        JSONArray ja = getObjOut().optJSONArray(sJSONArrayName);

        if (ja != null) {
            if (ja.length() >= 1) {
                core.getSettings().put(sNameValue, ja.optString(0));
            }

        }
    }
    
    
    private void putSettings() {
        putInitDataToCore("serv_mo", "HttpGateway");
        putInitDataToCore("info.xml", "HttpGatewayXml");
        putInitDataToCore("search.xml", "HttpGatewayXmlSearch");
        putInitDataToCore("upload", "HttpGatewayUpload");        
        putInitDataToCore("download", "HttpGatewayDownload");        
    }
    
    
}
