/*
 * A single shared game caller that logs every message and hands it to the CallBack most recently
 * set through setCallBack. When no callback is set, the message is only logged.
 */
package com.tencent.estvbc.manager.gamecaller;

import com.tencent.estvbc.shadow.common.IGameCaller;
import com.tencent.estvbc.utils.L;

public class AndroidCaller implements IGameCaller {
    private static final String TAG = "bcsdk_AndroidCaller";

    private final static AndroidCaller INSTANCE = new AndroidCaller();
    private CallBack mCallBack;

    private AndroidCaller() {
    }

    public static AndroidCaller getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(final String content) {
        L.d(TAG, "call:" + content);
        // Read once into a local so the null check and the call use the same reference, even if
        // setCallBack runs in between.
        CallBack callBack = mCallBack;
        if (callBack != null) {
            callBack.onCall(content);
        }
    }

    /**
     * Passing null removes the callback; later calls are then only logged.
     */
    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }


    public interface CallBack {
        void onCall(String content);
    }
}
