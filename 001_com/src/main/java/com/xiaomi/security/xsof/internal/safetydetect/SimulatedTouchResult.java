/*
 * Detection result pairing the string outcome of the simulated-touch check with its Status, both
 * stored as given.
 */
package com.xiaomi.security.xsof.internal.safetydetect;

import com.xiaomi.security.xsof.internal.Status;

public class SimulatedTouchResult extends DetectResult {
    public final String result;

    public SimulatedTouchResult(String result, Status status) {
        super(status);
        this.result = result;
    }
}
