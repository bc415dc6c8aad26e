/* Stand-in for the attestation SDK's task listener (vendor SDK, own repository only). */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
