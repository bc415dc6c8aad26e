/*
 * Reads and writes boolean flags in one private preferences file shared by the SDK.
 */
package com.tencent.slugsdk.util;

import android.content.Context;

/**
 * The SDK's own flags in shared preferences.
 */
public class SlugSPUtils {
    private static final String SP_NAME = "slugsdk_sp";
    /** Whether the location permission was asked for once already. */
    public static final String REQUEST_LOCATION_PERMISSION = "requestLocationPermission";

    /**
     * Returns defValue until the key has been saved once.
     */
    public static boolean SPGetBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void SPSaveBoolean(Context context, String key, boolean value) {
        // apply() writes to disk in the background, while the new value is readable in memory at
        // once.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
