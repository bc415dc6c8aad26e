package com.syrotro.gcloud.msdk.popup.utils;

import android.content.Context;

/** Pop-up records in shared preferences. */
public class MSDKPopupSpUtils {
    public static void putString(Context context, String spName, String key, String value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean contains(Context context, String spName, String key) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).contains(key);
    }
}
