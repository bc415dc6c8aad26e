/* Stand-in for the attestation SDK's task listener (vendor SDK, own repository only). */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
