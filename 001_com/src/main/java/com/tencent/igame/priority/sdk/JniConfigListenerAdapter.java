/*
 * Config listener that passes each result field, unchanged and in order, straight to the native
 * onGetConfigInfo callback; JniRequestConfigTask creates one per request.
 */
package com.tencent.igame.priority.sdk;

class JniConfigListenerAdapter implements IGameConfigListener {
    final JniRequestConfigTask parent;

    JniConfigListenerAdapter(JniRequestConfigTask parent) {
        this.parent = parent;
    }

    @Override
    public void onGetConfigInfo(int errCode, String errMsg, boolean isShow,
                                boolean isShowRedDot, String extra) {
        PrivilegeSDKJNIBridge.onGetConfigInfo(errCode, errMsg, isShow, isShowRedDot, extra);
    }
}
