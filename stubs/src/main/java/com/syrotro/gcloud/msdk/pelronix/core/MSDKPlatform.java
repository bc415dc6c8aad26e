/*
 * Stand-in for the MSDK core's platform holder (com.syrotro.gcloud.msdk.pelronix.core.MSDKPlatform):
 * the game's Activity, which the SDK's init is given by the game (setActivity).
 */
package com.syrotro.gcloud.msdk.pelronix.core;

import android.app.Activity;

public class MSDKPlatform {
    private static Activity sActivity;

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static Activity getActivityCur() {
        return sActivity;
    }
}
