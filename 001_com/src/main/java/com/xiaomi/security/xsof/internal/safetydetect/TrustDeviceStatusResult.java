/*
 * Detection result that stores a token string and its Status exactly as passed to the constructor.
 */
package com.xiaomi.security.xsof.internal.safetydetect;

import com.xiaomi.security.xsof.internal.Status;

public class TrustDeviceStatusResult extends DetectResult {
    public final String token;

    public TrustDeviceStatusResult(String token, Status status) {
        super(status);
        this.token = token;
    }
}
