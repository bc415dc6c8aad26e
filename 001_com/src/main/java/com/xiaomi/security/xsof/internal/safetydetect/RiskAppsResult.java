/*
 * Detection result carrying a list of RiskAppInfo beside its Status. Both are stored by reference
 * exactly as passed, with no copy and no null check.
 */
package com.xiaomi.security.xsof.internal.safetydetect;

import com.xiaomi.security.xsof.RiskAppInfo;
import com.xiaomi.security.xsof.internal.Status;

import java.util.List;

public class RiskAppsResult extends DetectResult {
    public final List<RiskAppInfo> riskApps;

    public RiskAppsResult(List<RiskAppInfo> riskApps, Status status) {
        super(status);
        this.riskApps = riskApps;
    }
}
