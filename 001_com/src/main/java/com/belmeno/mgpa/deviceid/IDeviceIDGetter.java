/*
 * BaseIdGetter calls this with OAID_SERVICE_BIND_EXCEPTION when binding fails.
 */
package com.belmeno.mgpa.deviceid;

/**
 * Receives the outcome of one OAID request; oaid is null unless the result is SUCCESS.
 */
public interface IDeviceIDGetter {
    void onComplete(DeviceIDResult result, String oaid);
}
