/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): its logger, on android.util.Log.
 */
package com.bytedance.android.dy.sdk.api.log;

import android.util.Log;

public class DYLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
