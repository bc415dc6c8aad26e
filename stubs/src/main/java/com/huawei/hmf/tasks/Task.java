/* Stand-in for the attestation SDK's task (vendor SDK, own repository only): a finished task that
 * hands its result or its failure to each listener as it is added. */
package com.huawei.hmf.tasks;

/**
 * Lacks the HMS Task's getResult, getException, isSuccessful and isComplete.
 */
public class Task<T> {
    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (failure == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (failure != null) {
            listener.onFailure(failure);
        }
        return this;
    }
}
