/*
 * Every level goes to the same system log tag, so filtering on that one tag shows all of the SDK's
 * output. The caller's tag is only text, e.g. i("A", "b") logs "A: b".
 */
package com.tencent.slugsdk.util;

import android.util.Log;

/**
 * The SDK's log: android.util.Log under "SlugSDK", with the caller's tag in the message.
 */
public class SlugLog {
    private static final String LOG_TAG = "SlugSDK";

    public static void i(String tag, String msg) {
        Log.i(LOG_TAG, tag + ": " + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(LOG_TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(LOG_TAG, tag + ": " + msg);
    }

    /**
     * Passing the throwable also logs its stack trace.
     */
    public static void e(String tag, Throwable e) {
        Log.e(LOG_TAG, tag + ": " + e, e);
    }
}
