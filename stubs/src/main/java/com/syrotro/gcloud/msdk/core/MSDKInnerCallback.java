/* Stand-in for the MSDK core's callback (com.syrotro.gcloud.msdk.core.MSDKInnerCallback). */
package com.syrotro.gcloud.msdk.core;

import com.syrotro.gcloud.msdk.api.MSDKRet;

public abstract class MSDKInnerCallback<T> {
    private final String invokeSeqId = Long.toString(System.nanoTime());

    public abstract void onNotify(T t);

    public abstract void onResult(MSDKRet ret);

    public String getInvokeSeqId() {
        return invokeSeqId;
    }
}
