/*
 * Hands each batch of events to a new thread that only logs it, so the call returns at once and
 * the events are not kept.
 */
package com.tencent.slugsdk.minprogram;

import android.app.Activity;

import com.tencent.slugsdk.util.SlugLog;

import org.json.JSONArray;

/**
 * Visit events of a mini program (visit_mini_program, visit_page, leave_page, leave_mini_program).
 * The report server is not in the tree: the events are logged from a background thread.
 */
public class MinProgramReport {
    public static void report(final JSONArray data, Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SlugLog.i("MinProgramReport", "report:" + data);
            }
        }).start();
    }
}
