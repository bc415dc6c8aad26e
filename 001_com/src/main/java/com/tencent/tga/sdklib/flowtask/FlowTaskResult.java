/*
 * Callback for a flow's outcome, either a result value or an error message.
 */
package com.tencent.tga.sdklib.flowtask;

public interface FlowTaskResult<T> {
    void onResult(T result);

    void onError(String message);
}
