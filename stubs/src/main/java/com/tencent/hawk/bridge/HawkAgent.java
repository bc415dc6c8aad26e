package com.tencent.hawk.bridge;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;

/**
 * Stand-in for the APM core (its Java facade over the native library), which is not rebuilt. It
 * measures nothing: it prints each call and writes each marker as a line to the two report files
 * that the core leaves in the app's files directory for the reporters (perfsight_report,
 * perfsight_bin_report). Markers before init are only printed.
 */
public class HawkAgent {
    private static final String TAG = "HawkAgent";
    private static Context sContext;

    private static void record(String line) {
        Log.i(TAG, line);
        if (sContext == null) {
            return;
        }
        for (String name : new String[]{"perfsight_report", "perfsight_bin_report"}) {
            try {
                FileOutputStream out = sContext.openFileOutput(name, Context.MODE_APPEND);
                out.write((line + "\n").getBytes("UTF-8"));
                out.close();
            } catch (Exception e) {
                Log.e(TAG, "write " + name + ": " + e.getMessage());
            }
        }
    }

    public static void hawkInitForCocos(Context context, String vendor, String renderer, String version) {
        sContext = context;
        record("init " + vendor + " " + renderer + " " + version);
    }

    public static void enableDebugMode() {
        record("debug");
    }

    public static void beginTag(String tag) {
        record("beginTag " + tag);
    }

    public static void endTag() {
        record("endTag");
    }

    public static void markLevelLoad(String level, int background, String extra) {
        record("markLevelLoad " + level + " " + background + " " + extra);
    }

    public static void markLevelLoadCompleted() {
        record("markLevelLoadCompleted");
    }

    public static void markLevelFin() {
        record("markLevelFin");
    }

    public static void postNTL(int first, int second) {
        record("postNTL " + first + " " + second);
    }

    public static void setUserId(String userId) {
        record("setUserId " + userId);
    }
}
