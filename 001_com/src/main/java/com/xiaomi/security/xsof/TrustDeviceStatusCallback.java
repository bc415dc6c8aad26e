/*
 * Delivers the trust device status answer to the task's listener with the result string as
 * received. It then removes the task from handlingTasks and frees its API type in the in-flight
 * table, so a new request of that type is accepted.
 */
package com.xiaomi.security.xsof;

import com.xiaomi.security.xsof.internal.Status;
import com.xiaomi.security.xsof.internal.safetydetect.TrustDeviceStatusResult;

public final class TrustDeviceStatusCallback extends IDetectCallback.DetectCallbackStub {
    public final MiSafetyDetectClientImpl.TaskHandler outer;
    public final PendingTask task;

    public TrustDeviceStatusCallback(MiSafetyDetectClientImpl.TaskHandler handler, PendingTask pendingTask) {
        this.outer = handler;
        this.task = pendingTask;
    }

    @Override
    public final void onResult(String result, int statusCode) {
        TrustDeviceStatusResult trustDeviceStatusResult = new TrustDeviceStatusResult(result, new Status(statusCode));
        if (this.task.listener != null && this.task.response != null) {
            try {
                this.task.response.setResult(trustDeviceStatusResult);
                this.task.listener.onComplete(this.task.response);
            } catch (Exception unused) {
            }
        }
        this.outer.client.handlingTasks.remove(this.task);
        // The removal uses the boxed apiType, the same key that checkRequestStatus stored.
        MiSafetyDetectClientImpl.inFlightApis.remove(this.task.apiType);
    }
}
