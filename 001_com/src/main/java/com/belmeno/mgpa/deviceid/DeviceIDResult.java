/*
 * Outcomes of one OAID request, handed to IDeviceIDGetter.onComplete.
 */
package com.belmeno.mgpa.deviceid;

public enum DeviceIDResult {
    SUCCESS, OAID_GET_NULL, OAID_GET_EXCEPTION, OAID_SERVICE_BIND_EXCEPTION
}
