package com.tencent.igame.priority.sdk;

/**
 * Relays failure and token results to the native callbacks. Token arguments keep the order token,
 * URL, expire, extra.
 */
class JniPriorityListenerAdapter implements IGamePriorityListener {
    final JniAskPriorityTask parent;

    JniPriorityListenerAdapter(JniAskPriorityTask parent) {
        this.parent = parent;
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        PrivilegeSDKJNIBridge.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onGetToken(String token, String tokenUrl, int tokenExpire,
                           String tokenExtra) {
        PrivilegeSDKJNIBridge.onGetToken(token, tokenUrl, tokenExpire, tokenExtra);
    }
}
