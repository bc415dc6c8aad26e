/* Stand-in for the MSDK core's logger (com.syrotro.gcloud.msdk.pelronix.core.tools.MSDKLog): android.util.Log under "MSDK". */
package com.syrotro.gcloud.msdk.pelronix.core.tools;

import android.util.Log;

public class MSDKLog {
    public static void d(String tag, String msg) {
        Log.d("MSDK", tag + " " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e("MSDK", tag + " " + msg);
    }
}
