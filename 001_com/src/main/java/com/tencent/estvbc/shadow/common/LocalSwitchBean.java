/*
 * Local switches for testing: debug and update flags, an environment number and override values.
 * Booleans start as false, environment as 0 and strings as null. toString prints all twelve
 * fields.
 */
package com.tencent.estvbc.shadow.common;

/**
 * @Description: 本地开关
 */
public class LocalSwitchBean {
    /**
     * Capitalized name kept as it is, and it also appears as "Debug=" in toString.
     */
    public boolean Debug = false; // 是否开启调试
    public boolean isUseTestIP = false; // 是否使用测试ip
    public boolean isPluginLocalUpdate = false;
    public boolean isSkinLocalUpdate = false;
    /**
     * No initializer, so it is 0 until set.
     */
    public int environment;
    public String customOpenid; // 自定义openid
    public String customUid;
    public String secretKey; // 密钥
    public String sdkAppId;
    public String nickname;
    public String broadcastingEncoder;
    public String msdkParam;

    @Override
    public String toString() {
        return "LocalSwitchBean{" +
                "Debug=" + Debug +
                ", isUseTestIP=" + isUseTestIP +
                ", isPluginLocalUpdate=" + isPluginLocalUpdate +
                ", isSkinLocalUpdate=" + isSkinLocalUpdate +
                ", environment=" + environment +
                ", customOpenid='" + customOpenid + '\'' +
                ", customUid='" + customUid + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", sdkAppId='" + sdkAppId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", broadcastingEncoder='" + broadcastingEncoder + '\'' +
                ", msdkParam='" + msdkParam + '\'' +
                '}';
    }
}
