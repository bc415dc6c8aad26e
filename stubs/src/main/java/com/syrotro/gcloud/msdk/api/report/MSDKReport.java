/* Stand-in for the MSDK API's native report (com.syrotro.gcloud.msdk.api.report.MSDKReport): prints the event. */
package com.syrotro.gcloud.msdk.api.report;

import android.util.Log;

public class MSDKReport {
    public static void reportNative(String msgType, String scene, String token, String flowId, String page,
                                    String action, int times, String info, String screen) {
        Log.i("MSDKReport", "reportNative msgType=" + msgType + " scene=" + scene + " token=" + token + " flowId=" + flowId
                + " page=" + page + " action=" + action + " times=" + times + " info=" + info + " screen=" + screen);
    }
}
