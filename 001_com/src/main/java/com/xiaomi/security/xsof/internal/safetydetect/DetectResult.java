/*
 * Base for detection results: it keeps the Status given at construction and returns it unchanged,
 * so subclasses only add their payload.
 */
package com.xiaomi.security.xsof.internal.safetydetect;

import com.xiaomi.security.xsof.internal.Result;
import com.xiaomi.security.xsof.internal.Status;

public abstract class DetectResult implements Result {
    private final Status status;

    protected DetectResult(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
