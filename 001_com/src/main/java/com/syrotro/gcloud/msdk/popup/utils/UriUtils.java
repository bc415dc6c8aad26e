package com.syrotro.gcloud.msdk.popup.utils;

import android.net.Uri;

import org.json.JSONObject;

import java.util.Iterator;

/** URI helpers of the pop-ups. */
public class UriUtils {
    /** The URI with each member of the JSON object added as a query parameter. */
    public static String appendParamsByJson(String uri, String json) {
        try {
            JSONObject object = new JSONObject(json);
            Uri.Builder builder = Uri.parse(uri).buildUpon();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.appendQueryParameter(key, object.optString(key));
            }
            return builder.build().toString();
        } catch (Exception e) {
            MSDKPopupLog.e("appendParamsByJson: " + e);
            return uri;
        }
    }
}
