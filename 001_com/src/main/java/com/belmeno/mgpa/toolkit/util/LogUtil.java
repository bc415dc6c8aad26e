/*
 * Thin wrappers over android.util.Log at debug, warn, error and info levels.
 */
package com.belmeno.mgpa.toolkit.util;

import android.util.Log;

/**
 * The SDK's log helper: every line goes to logcat under the caller's tag, or "MGPA" for the
 * formatted forms.
 */
public class LogUtil {
    private static final String TAG = "MGPA";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void print(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String format, Object... args) {
        // Without args the format is logged as it stands, so a message holding a percent sign is
        // never passed to String.format and cannot throw.
        Log.d(TAG, args == null || args.length == 0 ? format : String.format(format, args));
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
