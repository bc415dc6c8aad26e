/*
 * Typed response classes for three detections. Each extends Response with its own result type and
 * has one accessor that returns null while no result is set.
 */
package com.xiaomi.security.xsof.common.api;

import com.xiaomi.security.xsof.RiskAppInfo;
import com.xiaomi.security.xsof.internal.Response;
import com.xiaomi.security.xsof.internal.safetydetect.RiskAppsResult;
import com.xiaomi.security.xsof.internal.safetydetect.SimulatedTouchResult;
import com.xiaomi.security.xsof.internal.safetydetect.TrustDeviceStatusResult;

import java.util.List;

/** The answers of the three detections. */
public class MiSafetyDetectApi {

    public static class TrustDeviceStatusResponse extends Response<TrustDeviceStatusResult> {
        public String getTokenResult() {
            return result == null ? null : result.token;
        }
    }

    public static class RiskAppResponse extends Response<RiskAppsResult> {
        public List<RiskAppInfo> getRiskApps() {
            // Returns the result's own list, so a caller that changes it also changes the result.
            return result == null ? null : result.riskApps;
        }
    }

    public static class SimulatedTouchResponse extends Response<SimulatedTouchResult> {
        public String getResult() {
            return result == null ? null : result.result;
        }
    }
}
