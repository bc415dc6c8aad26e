/*
 * Writes error-level lines under one fixed tag, each prefixed with ">", only after
 * setEnabled(true); logging is off by default.
 */
package com.tencent.igame.priority.sdk.util;

import android.util.Log;

public class DebugLog {

    private static boolean enabled;

    private static String getTag() {
        return "PrivilegeSDK";
    }

    public static void logPrefixed(String tag) {
        if (isEnabled())
            Log.e(getTag(), ">" + tag);
    }

    private static boolean isEnabled() { return enabled; }

    public static void setEnabled(boolean enabled) { DebugLog.enabled = enabled; }
}
