/* Stand-in for the attestation SDK's client (vendor SDK, own repository only). The device's
 * attestation service is not rebuilt and is absent here: every request fails as unavailable. */
package com.huawei.hms.support.api.safetydetect;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.entity.safetydetect.SysIntegrityRequest;
import com.huawei.hms.support.api.entity.safetydetect.SysIntegrityResp;

public class SafetyDetectClient {

    public Task<SysIntegrityResp> sysIntegrity(SysIntegrityRequest request) {
        return new Task<SysIntegrityResp>(null, new ApiException(SafetyDetectStatusCodes.SERVICE_UNAVAILABLE,
                "no attestation service on this device"));
    }
}
