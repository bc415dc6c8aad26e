/*
 * Captures open id, platform code, access token and channel, and forwards them in that order to
 * the shared instance's setUserInfo when run; if init has not yet created the instance, the call
 * is dropped after a log line.
 */
package com.tencent.igame.priority.sdk;

final class BridgeSetUserInfoTask implements Runnable {
    final String openId;

    final int platform;

    final String accessToken;

    final String channel;

    BridgeSetUserInfoTask(String openId, int platform, String accessToken, String channel) {
        this.openId = openId;
        this.platform = platform;
        this.accessToken = accessToken;
        this.channel = channel;
    }

    @Override
    public void run() {
        if (PrivilegeSDKBridge.sdkInstance != null) {
            PrivilegeSDKBridge.sdkInstance.setUserInfo(openId, platform, accessToken, channel);
        } else {
            PrivilegeSDKBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
