/*
 * Runs the config request off the main thread and reports it to an IGameConfigListener. The
 * constructor captures gid, the stored device id and the device IP on the calling thread.
 * doInBackground delegates to requestConfig, which fills in a missing device id, builds a
 * GetConfigRequest and returns its result. onPostExecute hands that result to deliverResult, which
 * unpacks it into the listener callback. The context is held weakly, so a collected context yields
 * Flag_Context_Error instead of a request.
 */
package com.tencent.igame.priority.sdk.config;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.igame.device.info.DeviceInfo;
import com.tencent.igame.device.info.NetworkUtils;
import com.tencent.igame.priority.sdk.IGameConfigListener;
import com.tencent.igame.priority.sdk.util.SdkLog;
import com.tencent.igame.priority.sdk.net.response.BaseResponse;
import com.tencent.igame.priority.sdk.net.result.ResultFlags;
import com.tencent.igame.priority.sdk.prefs.PrefStore;

import java.lang.ref.WeakReference;

public class GetConfigTask extends AsyncTask<Void, Void, BaseResponse> {
    private WeakReference<Context> contextRef;
    private String uid;
    private int utype;
    private String token;
    private String ip;
    private int dotTime;
    private int gid;
    private String deviceId;
    private String country;
    private String province;
    private String city;
    private String code;
    private IGameConfigListener listener;

    public GetConfigTask(Context context, String uid, int utype, String token, String country, String province,
                         String city, String code, int dotTime, IGameConfigListener listener) {
        this.contextRef = new WeakReference<Context>(context);
        this.gid = DeviceInfo.getSdkVersion();
        // Read once here; if it is empty, requestConfig collects device info and reads the same
        // key again in the background.
        this.deviceId = PrefStore.getPref("igame_priority_sdk_pref_priority_key_device_id").getString();
        this.uid = uid;
        this.utype = utype;
        this.token = token;
        this.ip = NetworkUtils.getDeviceIp(context);
        this.country = country;
        this.province = province;
        this.city = city;
        this.code = code;
        this.dotTime = dotTime;
        this.listener = listener;
    }

    @Override
    protected BaseResponse doInBackground(Void... params) {
        BaseResponse r = requestConfig(params);
        return r;
    }

    @Override
    protected void onPostExecute(BaseResponse result) {
        deliverResult(result);
    }

    protected BaseResponse requestConfig(Void... params) {
        BaseResponse r = null;
        // 请求配置信息
        SdkLog.info("正在请求配置信息...");
        // The context may have been collected since the task was created, in which case no request
        // is made.
        Context context = contextRef.get();
        if (context != null) {
            // After collectDeviceInfo runs, the preference is read again, and whatever it holds is
            // sent, empty or not.
            if (TextUtils.isEmpty(this.deviceId)) {
                DeviceInfo.collectDeviceInfo(context);
                this.deviceId = PrefStore.getPref("igame_priority_sdk_pref_priority_key_device_id").getString();
            }

            GetConfigRequest request = new GetConfigRequest(context, this.gid, this.deviceId, this.uid, this.utype,
                    this.token, this.ip, this.country, this.province, this.city, this.code, this.dotTime);

            r = request.fetchConfig();
        } else {
            r = new BaseResponse();
            r.setCode(ResultFlags.Flag_Context_Error);
        }
        return r;
    }

    /**
     * Runs on the main thread through onPostExecute, and with no listener the result is dropped.
     * result is never null, because requestConfig assigns it on both branches. A GetConfigResult
     * supplies all five values. Any other BaseResponse, such as the context-error one, supplies
     * only code and message, with show and redDot false and extra empty.
     */
    protected void deliverResult(BaseResponse result) {
        super.onPostExecute(result);
        if (listener != null) {
            GetConfigResult cr = null;
            int code = -1;
            String message = "";
            boolean show = false;
            boolean redDot = false;
            String extra = "";
            if (result instanceof GetConfigResult) {
                cr = (GetConfigResult) result;
                code = result.getCode();
                message = result.getMessage();
                show = cr.isShow();
                redDot = cr.isRedDot();
                extra = cr.getExtra();
            } else {
                code = result.getCode();
                message = result.getMessage();
            }
            listener.onGetConfigInfo(code, message, show, redDot, extra);
        }
    }
}
