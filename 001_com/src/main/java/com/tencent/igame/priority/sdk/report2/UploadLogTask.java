/*
 * Sends one batch of log entries off the main thread and logs the outcome. The constructor
 * captures a session id, the stored device id and the device IP on the creating thread. runUpload
 * builds an UploadLogRequest from these if the weakly held context is still alive. logResult
 * writes the code and message to the log on the main thread.
 */
package com.tencent.igame.priority.sdk.report2;

import android.content.Context;
import android.os.AsyncTask;

import com.tencent.igame.device.info.DeviceInfo;
import com.tencent.igame.device.info.NetworkUtils;
import com.tencent.igame.priority.sdk.util.SdkLog;
import com.tencent.igame.priority.sdk.net.response.BaseResponse;
import com.tencent.igame.priority.sdk.net.result.ResultFlags;
import com.tencent.igame.priority.sdk.prefs.PrefStore;

import java.lang.ref.WeakReference;

import org.json.JSONArray;

public class UploadLogTask extends AsyncTask<Void, Void, BaseResponse> {
    private WeakReference<Context> contextRef;
    private JSONArray logs;
    private String uid;
    private int utype;
    private String ip;
    private String sessionId;
    private String deviceId;
    private boolean fromBuffer;

    public UploadLogTask(Context context, String uid, int utype, JSONArray logs, boolean fromBuffer) {
        this.contextRef = new WeakReference<Context>(context);
        // String form of the int from DeviceInfo.getSdkVersion, sent as gid in the upload body.
        this.sessionId = String.valueOf(DeviceInfo.getSdkVersion());
        this.deviceId = PrefStore.getPref("igame_priority_sdk_pref_priority_key_device_id").getString();
        this.uid = uid;
        this.utype = utype;
        this.ip = NetworkUtils.getDeviceIp(context);
        // The array is kept by reference. LogReporter replaces its buffer rather than appending to
        // this one after handing it over, so the batch stays as passed.
        this.logs = logs;
        this.fromBuffer = fromBuffer;
    }

    @Override
    protected BaseResponse doInBackground(Void... params) {
        BaseResponse r = runUpload(params);
        return r;
    }

    @Override
    protected void onPostExecute(BaseResponse result) {
        logResult(result);
    }

    protected BaseResponse runUpload(Void... params) {
        BaseResponse r = null;
        SdkLog.info("正在上报的日志...");
        Context context = contextRef.get();
        if (context != null) {
            UploadLogRequest request = new UploadLogRequest(context, this.sessionId, this.deviceId,
                    this.uid, this.utype, this.ip, this.logs);

            r = request.upload();
        } else {
            r = new BaseResponse();
            r.setCode(ResultFlags.Flag_Context_Error);
        }
        return r;
    }

    /**
     * result is never null here, because runUpload assigns it on both branches.
     */
    protected void logResult(BaseResponse result) {
        super.onPostExecute(result);
        SdkLog.info("Upload Log Task Result: Code = " + result.getCode() + " ; Message = " + result.getMessage());
    }
}
