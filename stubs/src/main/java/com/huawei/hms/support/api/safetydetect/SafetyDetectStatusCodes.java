/* Stand-in for the attestation SDK's status texts (vendor SDK, own repository only). */
package com.huawei.hms.support.api.safetydetect;

public class SafetyDetectStatusCodes {
    public static final int SERVICE_UNAVAILABLE = 1;

    public static String getStatusCodeString(int code) {
        return code == SERVICE_UNAVAILABLE ? "SERVICE_UNAVAILABLE" : "STATUS_" + code;
    }
}
