/*
 * Runs one statistics-event report off the main thread. The constructor captures the device id
 * from preferences, the SDK version and device IP, plus the caller's user and event fields.
 * doInBackground builds a StatReportRequest and executes it, and onPostExecute logs the result
 * code. Only a weak reference to the context is kept, so a collected context yields a
 * context-error result.
 */
package com.tencent.igame.priority.sdk.report;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.igame.device.info.DeviceInfo;
import com.tencent.igame.device.info.NetworkUtils;
import com.tencent.igame.priority.sdk.net.result.BaseResult2;
import com.tencent.igame.priority.sdk.net.result.ResultFlags;
import com.tencent.igame.priority.sdk.prefs.PrefStore;
import com.tencent.igame.priority.sdk.util.SdkLog;

import java.lang.ref.WeakReference;

public class ReportTask extends AsyncTask<Void, Integer, BaseResult2> {
    private WeakReference<Context> contextRef;
    private String deviceId;
    private String userId;
    private int userType;
    private String token;
    private String networkType;
    private int channelId;
    private String eventKey;
    private String eventValue;

    /**
     * Both the preference read and the device-IP lookup run here, on the calling thread, before
     * the task is executed.
     */
    public ReportTask(Context context, String openId,int utype, String token, String eventKey, String eventValue) {
        contextRef = new WeakReference<>(context);
        channelId = DeviceInfo.getSdkVersion();
        deviceId = PrefStore.getPref("igame_priority_sdk_pref_priority_key_device_id").getString();
        this.userId = openId;
        this.userType = utype;
        this.token = token;
        this.networkType = NetworkUtils.getDeviceIp(context);
        this.eventKey = eventKey;
        this.eventValue = eventValue;
    }

    @Override
    protected BaseResult2 doInBackground(Void[] params) {
        return report(params);
    }

    @Override
    protected void onPostExecute(BaseResult2 result) {
        handleResult(result);
    }

    /**
     * An empty device id triggers device-info collection and a second preference read, so the
     * request carries the id that collection stored.
     */
    protected BaseResult2 report(Void[] params) {
        SdkLog.logDebug("正在上报游戏统计事件...");
        Context context = contextRef.get();
        if (context != null) {
            if (TextUtils.isEmpty(deviceId)) {
                DeviceInfo.collectDeviceInfo(context);
                deviceId = PrefStore.getPref("igame_priority_sdk_pref_priority_key_device_id").getString();
            }
            StatReportRequest request = new StatReportRequest(context, channelId, deviceId, userId, userType, token, networkType, eventKey,eventValue);
            return request.execute();
        }
        BaseResult2 result = new BaseResult2();
        result.setResult(ResultFlags.Flag_Context_Error);
        return result;
    }

    /**
     * A non-zero code is appended to the log line, for example code 5 gives "5)"; code 0 logs
     * nothing extra.
     */
    protected void handleResult(BaseResult2 result) {
        super.onPostExecute(result);
        String msg = "";
        if (result.getResult() != 0) {
            msg = "" + result.getResult() + ")";
        }
        SdkLog.logDebug("上报游戏统计事件" + msg);
    }

}
