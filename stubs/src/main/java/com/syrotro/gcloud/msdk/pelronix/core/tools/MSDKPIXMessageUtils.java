/*
 * Stand-in for the MSDK core's message channel to its JS side
 * (com.syrotro.gcloud.msdk.pelronix.core.tools.MSDKPIXMessageUtils). The JS core is not here: each
 * message is printed, and the sensitive-data settings are kept where the core keeps them
 * (MSDKSensitiveHelper).
 */
package com.syrotro.gcloud.msdk.pelronix.core.tools;

import com.syrotro.gcloud.msdk.api.sensitive.MSDKSensitiveHelper;

import org.json.JSONObject;

import java.util.HashMap;

public class MSDKPIXMessageUtils {
    public static void sendMsgToJs(String className, String channel, HashMap<String, String> params) {
        MSDKLog.d(className, "sendMsgToJs " + channel + " " + params);
        if (!"msdkpix-sensitive".equals(channel)) {
            return;
        }
        try {
            int id = Integer.parseInt(params.get("methodID"));
            JSONObject message = new JSONObject(params.get("message"));
            if (id == JSMessageDefine.SensitiveMethod.setCouldCollectSensitiveInfo.getValue()) {
                MSDKSensitiveHelper.setCouldCollectSensitiveInfo(message.optBoolean("couldCollect", true));
            } else if (id == JSMessageDefine.SensitiveMethod.setCollectSensitiveInfo.getValue()) {
                MSDKSensitiveHelper.setCollectSensitiveInfo(message.optString("collectSensitiveInfo", "{}"));
            }
        } catch (Exception e) {
            MSDKLog.e(className, "sendMsgToJs: " + e.getMessage());
        }
    }
}
