/*
 * Writes to logcat under one fixed tag.
 */
package com.pelronix.embedded;

import android.util.Log;

/**
 * Log output of the embedded engine and its Java side, under one tag.
 */
public class PxLog {
    private static final String TAG = "Pelronix";

    public static void Error(String strLog) {
        Log.e(TAG, strLog);
    }

    public static void Warn(String strLog) {
        Log.w(TAG, strLog);
    }

    public static boolean OutPutLog(EPxLogGroupType nGroup, EPxLogLevelType nLevel, String strLog) {
        // Error, Warn and Info map to their Android priorities. Any other level, including null,
        // falls to DEBUG.
        int priority = nLevel == EPxLogLevelType.Error ? Log.ERROR : nLevel == EPxLogLevelType.Warn ? Log.WARN
                : nLevel == EPxLogLevelType.Info ? Log.INFO : Log.DEBUG;
        // The group's string form goes in brackets before the text. Nothing here can fail, so it
        // always returns true.
        Log.println(priority, TAG, "[" + nGroup + "] " + strLog);
        return true;
    }
}
