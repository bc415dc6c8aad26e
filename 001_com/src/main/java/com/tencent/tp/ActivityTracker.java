/*
 * Gives the engine's game Activity as the top Activity and logs it when a command arrives.
 */
package com.tencent.tp;

import android.app.Activity;
import android.util.Log;

import com.evrivel.ue4.GameActivity;

/** The game's top window: the engine's Activity. */
public class ActivityTracker {

    public static Activity getTopActivity() {
        return GameActivity.Get();
    }

    public static void handleCommand() {
        Log.i("ActivityTracker", "handleCommand top=" + getTopActivity());
    }
}
