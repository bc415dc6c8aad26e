/*
 * Answers the context's package name as the app id, or an empty string for a null context.
 */
package com.evrerex.systemcall;

import android.content.Context;

/**
 * The app id that names this app's privacy switch in the manifest meta-data ("<id>-privacy"): its
 * package name.
 */
public class AppIdHelper {
    public static String getAppId(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
