/*
 * Holds one request's API type, JSON parameters, listener and response object from dispatch until
 * it finishes. complete reports a failure status with no data and picks the result class from the
 * API type, while the callback classes fill in real data. Once the listener is cleared, complete
 * does nothing and the callbacks skip delivery.
 */
package com.xiaomi.security.xsof;

import com.xiaomi.security.xsof.internal.Response;
import com.xiaomi.security.xsof.internal.Result;
import com.xiaomi.security.xsof.internal.Status;
import com.xiaomi.security.xsof.internal.safetydetect.DetectResult;
import com.xiaomi.security.xsof.internal.safetydetect.RiskAppsResult;
import com.xiaomi.security.xsof.internal.safetydetect.SimulatedTouchResult;
import com.xiaomi.security.xsof.internal.safetydetect.TrustDeviceStatusResult;

import org.json.JSONObject;

public final class PendingTask<TResult extends Result> {
    /**
     * 10 is trust device status, 11 risk apps and 12 simulated touch; the same value is the
     * message code and the in-flight key.
     */
    public int apiType;
    public JSONObject params;
    public OnCompleteListener<Response<TResult>> listener;
    public final Response<TResult> response;

    public PendingTask(int apiType, JSONObject params, OnCompleteListener<Response<TResult>> listener, Response<TResult> response) {
        this.apiType = apiType;
        this.params = params;
        this.listener = listener;
        this.response = response;
    }

    /**
     * Builds an empty result that carries statusCode. For example, complete(1004) on a type 11
     * task gives the listener a RiskAppsResult with no data and status 1004. Any other type sets a
     * null result, and exceptions from the listener are swallowed.
     */
    public final void complete(int statusCode) {
        if (this.listener == null || this.response == null) {
            return;
        }
        try {
            Status status = new Status(statusCode);
            DetectResult result = null;
            int type = this.apiType;
            if (type != 12) {
                switch (type) {
                    case 10:
                        result = new TrustDeviceStatusResult(null, status);
                        break;
                    case 11:
                        result = new RiskAppsResult(null, status);
                        break;
                }
            } else {
                result = new SimulatedTouchResult(null, status);
            }
            ((Response) this.response).setResult(result);
            this.listener.onComplete(this.response);
        } catch (Exception unused) {
        }
    }
}
