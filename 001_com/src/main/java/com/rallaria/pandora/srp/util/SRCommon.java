/*
 * Keeps the game activity in a static field for the recorder's other classes and runs work on the
 * main thread. setGameActivity must be called before getGameActivity or getContext give anything
 * but null. The handler is bound to the main looper when the class loads.
 */
package com.rallaria.pandora.srp.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the game activity given to initScreenRecord, and runs work on the main thread.
 */
public class SRCommon {
    private static Activity sGameActivity;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void setGameActivity(Activity activity) {
        sGameActivity = activity;
    }

    public static Activity getGameActivity() {
        return sGameActivity;
    }

    /**
     * The application context of the game activity, or null before initScreenRecord.
     */
    public static Context getContext() {
        // The application context lives as long as the process, so callers that keep it do not
        // keep the activity.
        return sGameActivity == null ? null : sGameActivity.getApplicationContext();
    }

    /**
     * Runs at once on the main thread, and is posted to it from any other thread.
     */
    public static void runOnMain(Runnable runnable) {
        // On the main thread the runnable finishes before this call returns; from any other thread
        // it runs later, after runnables posted before it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
