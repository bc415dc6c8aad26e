/*
 * Receives the risk app answer from the service, parses it into a list and delivers it through the
 * task's listener. Afterwards the task leaves handlingTasks and the in-flight flag of its API type
 * is cleared, so another risk apps request may start.
 */
package com.xiaomi.security.xsof;

import android.text.TextUtils;

import com.xiaomi.security.xsof.internal.Status;
import com.xiaomi.security.xsof.internal.safetydetect.RiskAppsResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RiskAppsCallback extends IDetectCallback.DetectCallbackStub {
    public final MiSafetyDetectClientImpl.TaskHandler outer;
    public final PendingTask task;

    public RiskAppsCallback(MiSafetyDetectClientImpl.TaskHandler handler, PendingTask pendingTask) {
        this.outer = handler;
        this.task = pendingTask;
    }

    @Override
    public final void onResult(String result, int statusCode) {
        ArrayList riskApps = new ArrayList();
        // A null result or malformed JSON gives an empty list, which is still reported with the
        // status code from the service.
        if (result != null) {
            try {
                JSONArray entries = new JSONArray(result);
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    int riskType = entry.optInt("type", -1);
                    String riskPackage = entry.optString("packageName", "");
                    String md5 = entry.optString("signaturesMd5", "");
                    // Entries without a package name or signature digest are dropped, and a
                    // missing type becomes -1. Example: [{"packageName":"a","signaturesMd5":"b"}]
                    // yields one entry with type -1.
                    if (!TextUtils.isEmpty(riskPackage) && !TextUtils.isEmpty(md5)) {
                        riskApps.add(new RiskAppInfo(riskPackage, md5, riskType));
                    }
                }
            } catch (Exception unused) {
            }
        }
        RiskAppsResult riskAppsResult = new RiskAppsResult(riskApps, new Status(statusCode));
        // A listener cleared by an unbind or binder death means the task has already been failed,
        // so only the cleanup below runs.
        if (this.task.listener != null && this.task.response != null) {
            try {
                this.task.response.setResult(riskAppsResult);
                this.task.listener.onComplete(this.task.response);
            } catch (Exception unused2) {
            }
        }
        // Cleanup runs even if the listener threw, because delivery has its own try block.
        this.outer.client.handlingTasks.remove(this.task);
        MiSafetyDetectClientImpl.inFlightApis.remove(this.task.apiType);
    }
}
