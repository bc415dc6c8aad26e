/*
 * Passes each log level on to android.util.Log under the caller's tag.
 */
package com.rallaria.pandora.srp.util.log;

import android.util.Log;

/**
 * The recorder's log calls, handed on to android.util.Log.
 */
public class LogUtil {
    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into "null", because android.util.Log throws on a
        // null message.
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
