/* Stand-in for the attestation SDK's answer (vendor SDK, own repository only). */
package com.huawei.hms.support.api.entity.safetydetect;

public class SysIntegrityResp {
    private final String result;

    public SysIntegrityResp(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
