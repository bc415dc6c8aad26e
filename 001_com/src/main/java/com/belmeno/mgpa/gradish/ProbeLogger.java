package com.belmeno.mgpa.gradish;

import android.util.Log;

public final class ProbeLogger {

    /**
     * A message is logged only when its level is at or above this. With WARN, logError logs and
     * logVerbose does not.
     */
    private static int logLevel = Log.WARN;  // default

    public static void logError(String tag, String message) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, message);
        }
    }

    public static void logVerbose(String tag, String message) {
        if (logLevel <= Log.VERBOSE) {
            Log.v(tag, message);
        }
    }
}
