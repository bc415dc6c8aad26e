/*
 * Abstract client: init takes an app id and key, and each check hands its typed response to an
 * OnCompleteListener instead of returning it. Trust status comes in two overloads, one adding an
 * int dataType, and the simulated-touch check takes a long time interval.
 */
package com.xiaomi.security.xsof.safetydetect;

import com.xiaomi.security.xsof.OnCompleteListener;
import com.xiaomi.security.xsof.common.api.MiSafetyDetectApi;

public abstract class MiSafetyDetectClient {

    public abstract void init(String appId, String appKey);

    public abstract void getTrustDeviceStatus(String challenge, OnCompleteListener<MiSafetyDetectApi.TrustDeviceStatusResponse> listener);

    public abstract void getTrustDeviceStatus(int dataType, String challenge, OnCompleteListener<MiSafetyDetectApi.TrustDeviceStatusResponse> listener);

    public abstract void getRiskApps(OnCompleteListener<MiSafetyDetectApi.RiskAppResponse> listener);

    public abstract void getSimulatedTouchDetectResult(long timeInterval, OnCompleteListener<MiSafetyDetectApi.SimulatedTouchResponse> listener);
}
