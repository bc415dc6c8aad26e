/*
 * Delivers the simulated-touch answer from the service to the task's listener, passing the raw
 * result string as it came. It then drops the task from handlingTasks and clears the in-flight
 * flag of its API type.
 */
package com.xiaomi.security.xsof;

import com.xiaomi.security.xsof.internal.Status;
import com.xiaomi.security.xsof.internal.safetydetect.SimulatedTouchResult;

public final class SimulatedTouchCallback extends IDetectCallback.DetectCallbackStub {
    public final MiSafetyDetectClientImpl.TaskHandler outer;
    public final PendingTask task;

    public SimulatedTouchCallback(MiSafetyDetectClientImpl.TaskHandler handler, PendingTask pendingTask) {
        this.outer = handler;
        this.task = pendingTask;
    }

    @Override
    public final void onResult(String result, int statusCode) {
        SimulatedTouchResult simulatedTouchResult = new SimulatedTouchResult(result, new Status(statusCode));
        // Delivery is skipped when the task was already failed and its listener cleared, and the
        // cleanup below still runs.
        if (this.task.listener != null && this.task.response != null) {
            try {
                this.task.response.setResult(simulatedTouchResult);
                this.task.listener.onComplete(this.task.response);
            } catch (Exception unused) {
            }
        }
        this.outer.client.handlingTasks.remove(this.task);
        MiSafetyDetectClientImpl.inFlightApis.remove(this.task.apiType);
    }
}
