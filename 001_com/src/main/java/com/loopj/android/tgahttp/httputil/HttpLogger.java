/*
 * Sends every message to logcat at debug level, under the caller's tag.
 */
package com.loopj.android.tgahttp.httputil;

import android.util.Log;

public class HttpLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
