package com.belmeno.mgpa.report;

import android.util.Log;

import java.util.Map;

/**
 * The SDK's event sink: every event is logged.
 */
public class Reporter {
    private static final String TAG = "MGPA-Report";

    public static void report(String event, Map<String, String> data) {
        Log.i(TAG, event + " " + data);
    }
}
