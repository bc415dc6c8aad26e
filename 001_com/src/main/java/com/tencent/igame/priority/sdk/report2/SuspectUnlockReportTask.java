/*
 * Sends a suspect-unlock report off the main thread and only logs the outcome, notifying no
 * caller. The constructor captures gid and the report fields. doInBackground calls requestReport,
 * which builds a SuspectUnlockReportRequest if the weakly held context is still alive.
 * onPostExecute then hands the result to logResult on the main thread.
 */
package com.tencent.igame.priority.sdk.report2;

import android.content.Context;
import android.os.AsyncTask;

import com.tencent.igame.device.info.DeviceInfo;
import com.tencent.igame.priority.sdk.util.SdkLog;
import com.tencent.igame.priority.sdk.net.response.BaseResponse;
import com.tencent.igame.priority.sdk.net.result.ResultFlags;

import java.lang.ref.WeakReference;

public class SuspectUnlockReportTask extends AsyncTask<Void, Void, BaseResponse> {
    private WeakReference<Context> contextRef;
    /**
     * These fields are protected, so subclasses that override requestReport can read them.
     */
    protected int gid;
    protected String mercId;

    protected String objectId;
    protected String objectName;
    protected String extra;
    protected int objectResult;

    public SuspectUnlockReportTask(Context context, String mercId, String objectId, String objectName, String extra, int objectResult) {
        this.contextRef = new WeakReference<Context>(context);
        this.gid = DeviceInfo.getSdkVersion();
        this.mercId = mercId;
        this.objectId = objectId;
        this.objectName = objectName;
        this.extra = extra;
        this.objectResult = objectResult;
    }

    @Override
    protected BaseResponse doInBackground(Void... params) {
        BaseResponse r = requestReport(params);
        return r;
    }

    @Override
    protected void onPostExecute(BaseResponse result) {
        logResult(result);
    }

    protected BaseResponse requestReport(Void... params) {
        BaseResponse r = null;
        // 请求上报
        SdkLog.info("正在上报请求解锁可疑账号结果的日志...");
        // A collected context skips the request and yields Flag_Context_Error, which is then
        // logged like any other result.
        Context context = contextRef.get();
        if (context != null) {
            SuspectUnlockReportRequest request = new SuspectUnlockReportRequest(context, this.gid, this.mercId,
                    this.objectId, this.objectName, this.extra, this.objectResult);

            r = request.sendReport();
        } else {
            r = new BaseResponse();
            r.setCode(ResultFlags.Flag_Context_Error);
        }
        return r;
    }

    /**
     * result is never null here, because requestReport assigns it on both branches.
     */
    protected void logResult(BaseResponse result) {
        super.onPostExecute(result);
        SdkLog.info("Suspect Unlock Report Result: Code = " + result.getCode() + " ; Message = " + result.getMessage());
    }
}
