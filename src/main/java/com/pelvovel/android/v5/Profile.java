package com.pelvovel.android.v5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One console profile, as kept in its folder's config.json; the profile is named by its "name".
 */
public class Profile {

    private JSONObject json;

    public Profile(JSONObject json) {
        this.json = json;
    }

    public String getName() {
        return json.optString("name", null);
    }

    public JSONObject toJSONObject() throws JSONException {
        return new JSONObject(json.toString());
    }
}
