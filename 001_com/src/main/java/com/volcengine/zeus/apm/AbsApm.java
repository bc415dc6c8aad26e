/*
 * Declares the monitoring contract: one-time setup, a device-id lookup, reporting an event from
 * category, metric and extra JSON logs, and reporting an error message with its throwable.
 */
package com.volcengine.zeus.apm;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import org.json.JSONObject;

@Keep
public abstract class AbsApm {

    public abstract void init();

    public abstract String getDid();

    public abstract void monitorEvent(
            String logType,
            JSONObject categoryLog,
            JSONObject metricLog,
            JSONObject monitorLog
    );

    public abstract void reportError(
            String message,
            @NonNull Throwable throwable
    );
}
