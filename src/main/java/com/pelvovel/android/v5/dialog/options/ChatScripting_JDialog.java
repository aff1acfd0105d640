/*
 * Fetches a stored script file through the core's HTTP connector as soon as the object is built
 * and keeps its text in a field. A private save path builds an upload request for the same file
 * name. Each request carries a callback that runs when its response arrives.
 */
package com.pelvovel.android.v5.dialog.options;

import com.pelvovel.android.v5.Core;
import com.pelvovel.android.v5.DataRequest;

import java.io.StringWriter;

import org.json.JSONObject;

public class ChatScripting_JDialog  {

    /**
     * Both the download and the upload name this file, so they read and write the same stored
     * script.
     */
    String sNameFileScript = "lcn.js";
    Core core = null;
    /**
     * Stays null until a download callback reports no error, so readers must handle null.
     */
    String script = null;
    public ChatScripting_JDialog(Core core) {
    	this.core = core;
    	downloadScript();
    	
    }
    private void save() {
        uploadScript();        
    }


    private void uploadScript() {
        String sScript = "";

        // The upload body is the writer's contents, so it is whatever was written into sScript.
        StringWriter sw = new StringWriter();        
        sw.write(sScript);

        DataRequest req = new DataRequest();
        req.setType("upload");
        req.setName(sNameFileScript);
        req.setIn(sw.toString());
        req.setDataCall(new DataRequest.DataCall() {

            @Override
			public void dataCall(DataRequest dataRequest) {
                try {
                    // Any exception while parsing the reply, including a body that is not JSON, is
                    // caught and dropped.
                    JSONObject obj = new JSONObject(dataRequest.getOut());
                    if (obj.has("error")) {
                        
                    } else {
                        if (obj.has("ok")) {
                            
                        }
                    }
                } catch (Exception ex) {
                                  
                }
            }
        });

        core.getHttpConnector().sendDataRequest(req);
    }
	public void downloadScript() {
        DataRequest req = new DataRequest();
        req.setName(sNameFileScript);
        req.setType("download");
        req.setDataCall(new DataRequest.DataCall() {

            @Override
			public void dataCall(DataRequest dataRequest) {
                // The reply is stored only when the request object is present and carries no
                // error; otherwise the previous value of script is kept.
                if(dataRequest != null){
                	if(dataRequest.getError()==null){
                		script = dataRequest.getOut();
                	}
                }
            }
        });

        core.getHttpConnector().sendDataRequest(req);
    }

}
