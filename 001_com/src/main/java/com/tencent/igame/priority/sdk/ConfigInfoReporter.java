/*
 * Config listener that turns each config result into a JSON object and hands its text to the SDK
 * instance's sendUnityMessage with code 2.
 */
package com.tencent.igame.priority.sdk;

import android.text.TextUtils;

import com.tencent.igame.priority.sdk.util.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigInfoReporter implements IGameConfigListener {
    final IGamePriority priority;

    ConfigInfoReporter(IGamePriority sdk) {
        priority = sdk;
    }

    @Override
    public void onGetConfigInfo(int errCode, String errMsg, boolean isShow, boolean isShowRedDot,
            String extra) {
        // Drops the result when either the object name or the method name on the instance is
        // empty.
        if (TextUtils.isEmpty(priority.unityObjectName)
                || TextUtils.isEmpty(priority.unityMethodName)) {
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("errCode", errCode);
            // The message text is rebuilt from errCode by changeToErrMsg; the errMsg argument does
            // not reach the JSON.
            jo.put("errMsg", IGamePriority.changeToErrMsg(errCode));
            jo.put("isShow", isShow);
            jo.put("isShowRedDot", isShowRedDot);
            jo.put("extra", extra);
        } catch (JSONException ex) {
            // A failed put is only logged, and whatever fields were added before it are still
            // sent.
            SdkLog.logException(ex);
        }
        priority.sendUnityMessage(2, jo.toString());
    }

}
