/* Stand-in for the attestation SDK's entry (vendor SDK, own repository only). */
package com.huawei.hms.support.api.safetydetect;

import android.content.Context;

public class SafetyDetect {
    /**
     * Ignores the context, unlike the HMS SDK, which builds its client on it.
     */
    public static SafetyDetectClient getClient(Context context) {
        return new SafetyDetectClient();
    }
}
