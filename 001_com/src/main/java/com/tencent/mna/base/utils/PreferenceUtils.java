/*
 * Stores strings in one private preferences file; putString commits synchronously, so it blocks
 * until the value is written and a following getString in the same process sees it.
 */
package com.tencent.mna.base.utils;

import android.content.Context;

public class PreferenceUtils {
    private static final String NAME = "mna_preferences";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
