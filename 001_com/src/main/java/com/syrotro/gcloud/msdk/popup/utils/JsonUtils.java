package com.syrotro.gcloud.msdk.popup.utils;

import org.json.JSONObject;

/** JSON reads with a default for a missing or wrong-typed member. */
public class JsonUtils {
    public static int getInt(JSONObject json, String key, int def) {
        return json.optInt(key, def);
    }

    public static long getLong(JSONObject json, String key, long def) {
        return json.optLong(key, def);
    }

    public static String getString(JSONObject json, String key, String def) {
        return json.has(key) && !json.isNull(key) ? json.optString(key, def) : def;
    }
}
