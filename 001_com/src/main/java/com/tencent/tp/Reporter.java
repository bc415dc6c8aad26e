/*
 * Logs each report as a warning under a fixed tag.
 */
package com.tencent.tp;

import android.util.Log;

/** Reports what the command channel could not carry out. */
public class Reporter {
    public static void report(String msg) {
        Log.w("TssReporter", "report: " + msg);
    }
}
