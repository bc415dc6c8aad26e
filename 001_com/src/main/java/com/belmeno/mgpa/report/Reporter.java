/*
 * Single sink for SDK events: it writes the event name and data map to logcat under MGPA-Report,
 * then passes the same pair to ReportBase.
 */
package com.belmeno.mgpa.report;

import android.util.Log;

import com.belmeno.tgpatask.transceivertool.report.ReportBase;

import java.util.Map;

/**
 * The SDK's event sink: every event is logged and handed to the reporting SDK that
 * ReportBase.init found (none in this build).
 */
public class Reporter {
    private static final String TAG = "MGPA-Report";

    public static void report(String event, Map<String, String> data) {
        Log.i(TAG, event + " " + data);
        ReportBase.getInstance().reportToSdk(event, data);
    }
}
