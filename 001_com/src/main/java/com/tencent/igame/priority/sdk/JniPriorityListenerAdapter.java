package com.tencent.igame.priority.sdk;

/**
 * Relays failure and token results to the native callbacks. Token arguments keep the order device
 * id, token, expire, auth URL.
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
    public void onGetToken(String deviceId, String token, int expire,
                           String authUrl) {
        PrivilegeSDKJNIBridge.onGetToken(deviceId, token, expire, authUrl);
    }
}
