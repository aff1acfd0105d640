/*
 * Writes the first entry of each endpoint array in a gateway response into the core settings,
 * under the same five keys that Init's putSettings uses. It then starts the spelling component
 * only when the response carries a spelling object.
 */
package com.pelvovel.android.v5.init;

import com.pelvovel.android.v5.Core;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitStart {

    private Core core;

    public InitStart(Core core) {
        this.core = core;
    }
    
    

    /**
     * Each key is handled alone: a missing key, a non-array value or an empty array skips only
     * that setting and leaves its previous value in place.
     */
    public void initRunStart(JSONObject objInitRes) {
        JSONArray ja = objInitRes.optJSONArray("serv_mo");
        
        if (ja != null) {
            if (ja.length() >= 1) {
                core.getSettings().put("HttpGateway", ja.optString(0));
            }

        }

        ja = objInitRes.optJSONArray("info.xml");
        

        if (ja != null) {
            if (ja.length() >= 1) {
                core.getSettings().put("HttpGatewayXml", ja.optString(0));
            }

        }

        ja = objInitRes.optJSONArray("search.xml");


        if (ja != null) {
            if (ja.length() >= 1) {
                core.getSettings().put("HttpGatewayXmlSearch", ja.optString(0));
            }

        }
        
        ja = objInitRes.optJSONArray("upload");
        
        if (ja != null) {
            if (ja.length() >= 1) {
                core.getSettings().put("HttpGatewayUpload", ja.optString(0));
            }

        }
                
        ja = objInitRes.optJSONArray("download");
        
        if (ja != null) {
            if (ja.length() >= 1) {
                core.getSettings().put("HttpGatewayDownload", ja.optString(0));
            }

        }
        
        // optJSONObject returns null for a missing key or a value that is not an object, so
        // spelling init runs only for a real JSON object.
        if(objInitRes.optJSONObject("spelling")!=null) {
            
            core.getSpelling().init(objInitRes.optJSONObject("spelling"));
        }

    }
    
    
}
