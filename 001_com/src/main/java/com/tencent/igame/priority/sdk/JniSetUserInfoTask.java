/*
 * Captures open id, platform code, access token and channel, passing them in that order to the
 * shared instance's setUserInfo. PrivilegeSDKJNIBridge.setUserInfo hands its gameId and platToken
 * in as platform and channel.
 */
package com.tencent.igame.priority.sdk;

final class JniSetUserInfoTask implements Runnable {
    final String openId;

    final int platform;

    final String accessToken;

    final String channel;

    JniSetUserInfoTask(String openId, int platform, String accessToken, String channel) {
        this.openId = openId;
        this.platform = platform;
        this.accessToken = accessToken;
        this.channel = channel;
    }

    @Override
    public void run() {
        if (PrivilegeSDKJNIBridge.priority != null) {
            PrivilegeSDKJNIBridge.priority.setUserInfo(openId, platform, accessToken, channel);
        } else {
            PrivilegeSDKJNIBridge.logInfo("Privilege SDK Not Init");
        }
    }
}
