/*
 * Keeps the core's Options in step with a stored JSON file. On construction it downloads that file
 * through the core's HTTP connector and loads it into the core's Options. Saving turns those
 * Options into JSON and uploads it under the same file name. Each request is handled in a callback
 * that runs when its response arrives.
 */
package com.pelvovel.android.v5.dialog.options;

import com.pelvovel.android.v5.Core;
import com.pelvovel.android.v5.DataRequest;
import com.pelvovel.android.v5.Options;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Options_JDialog  {

	Core core = null;

	public Options_JDialog(Core core) {
		this.core = core;
		downloadOption();
	}
	
	public void downloadOption() {
		DataRequest req = new DataRequest();
		
		req.setName("options.v5.json");
		req.setType("download");
		req.setDataCall(new DataRequest.DataCall() {

			@Override
			public void dataCall(DataRequest dataRequest) {
				// The body is parsed only when the request has no error. A malformed body raises
				// JSONException, which is dropped, so the options stay as they were.
				if (dataRequest.getError() == null) {
					try {
						JSONObject jsonOptions = new JSONObject(
								dataRequest.getOut());
						core.getOptions().load(jsonOptions);
					} catch (JSONException e) {
					}
				}
			}
		});
		
		core.getHttpConnector().sendDataRequest(req);
	}

	public Core getCore() {
		return core;
	}

	public void setCore(Core core) {
		this.core = core;
	}

	public void load() {
		core.getOptions();

	}

	/**
	 * Uploads whatever the core's Options hold at the time of the call.
	 */
	public void save() {
		Options options = core.getOptions();
		saveSettings(options);
	}
	
	
	
	/**
	 * If options.save() throws JSONException, the error is logged at SEVERE and no request is
	 * sent.
	 */
	public void saveSettings(Options options) {
		try {
			JSONObject json = options.save();

			DataRequest req = new DataRequest();
			req.setType("upload");
			req.setName("options.v5.json");
			// toString(1) indents each nesting level by one space, so the stored file is readable.
			req.setIn(json.toString(1));
			req.setDataCall(new DataRequest.DataCall() {

				@Override
				public void dataCall(DataRequest dataRequest) {
					try {
						// The reply is parsed as JSON, and any exception here is swallowed.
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
		} catch (JSONException ex) {
			Logger.getLogger(Options_JDialog.class.getName()).log(Level.SEVERE,
					null, ex);
		}
	}

}
