package com.talvadex.utils;

import android.util.Log;

public class LOG {
    /** d() logs only when set; e() always logs. */
    public static boolean Debug = false;

    public static void d(String tag, String msg) {
        if (Debug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
