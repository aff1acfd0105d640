/*
 * Holds process-wide login state in static fields: the active Config, a resource path and the
 * login JSON read from that Config.
 */
package com.pelvovel.android.v5.login;

import com.pelvovel.android.v5.config.Config;

import org.json.JSONObject;

public class Login {

    private static Config config;

    public static Config getConfig() {
        return config;
    }

    private static String resourcePath;

    public static void setResourcePath(String path) {
        resourcePath = path;
    }

    public static String getResourcePath() {
        return resourcePath;
    }

    public static Object getLook() {
        return new Object();
    }

    /**
     * Needs setConfig to have run first, since config stays null until then.
     */
    public static JSONObject getLoginJSONObject() {
        return config.getJSONObject();
    }

    public static void setConfig(Config config) {
        Login.config = config;
    }

}
