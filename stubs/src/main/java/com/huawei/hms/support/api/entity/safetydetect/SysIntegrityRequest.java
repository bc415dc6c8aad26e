/* Stand-in for the attestation SDK's request (vendor SDK, own repository only). */
package com.huawei.hms.support.api.entity.safetydetect;

public class SysIntegrityRequest {
    private String appId;
    private byte[] nonce;
    private String alg;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNonce(byte[] nonce) {
        this.nonce = nonce;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    public String getAppId() {
        return appId;
    }
}
