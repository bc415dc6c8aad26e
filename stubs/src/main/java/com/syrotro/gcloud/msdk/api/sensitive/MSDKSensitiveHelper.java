/*
 * Stand-in for the MSDK core's sensitive-data switches (com.syrotro.gcloud.msdk.api.sensitive.
 * MSDKSensitiveHelper). The core holds what the game sent on the "msdkpix-sensitive" channel
 * (MSDKPIXMessageUtils hands it here): the master switch (on until the game turns it off) and the
 * per-item switches, a JSON object of item name to "true"/"false".
 */
package com.syrotro.gcloud.msdk.api.sensitive;

import org.json.JSONObject;

public class MSDKSensitiveHelper {
    private static volatile boolean sCouldCollect = true;
    private static volatile JSONObject sCollectInfo = new JSONObject();

    public static boolean getCouldCollectSensitiveInfo() {
        return sCouldCollect;
    }

    public static String getCollectSensitiveInfo(String funcName) {
        return sCollectInfo.optString(funcName, "");
    }

    public static void setCouldCollectSensitiveInfo(boolean could) {
        sCouldCollect = could;
    }

    public static void setCollectSensitiveInfo(String json) {
        try {
            sCollectInfo = new JSONObject(json);
        } catch (Exception e) {
            sCollectInfo = new JSONObject();
        }
    }
}
