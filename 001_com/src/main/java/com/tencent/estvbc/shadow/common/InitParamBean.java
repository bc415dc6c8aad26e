/*
 * Carries initialization inputs as plain public fields, mostly strings, with resourceMode and
 * isLite as ints. toString prints all 24 fields by name for logging.
 */
package com.tencent.estvbc.shadow.common;

/**
 * @Description: 初始化入参
 */
public class InitParamBean {
    public String appId;
    public String wxAppId;
    public String gameVersion;
    public String partition;
    public String areaId;
    /**
     * A String rather than a boolean, so its value has to be compared as text.
     */
    public String isDebug;
    /**
     * A String, matching the type of the Constant.ACCOUNT_TYPE_* values.
     */
    public String accountType;
    public String openId;
    public String token;
    public String nickName;
    public String avatarUrl;
    public String userLevel;
    public String gameUid;
    public String model;
    public String sdkAppId;
    public String secretKey;
    public String gameid_v5;
    /**
     * An int with no initializer, so it is 0 unless set.
     */
    public int resourceMode;
    public String pluginPath;
    public String skinPath;
    public String adultType;
    public String gameSdk;
    public String kaiboOpenId;
    // 是否为Lite模式
    public int isLite = 0;

    @Override
    public String toString() {
        // Null fields print as "null", and int fields appear in quotes like the strings; isLite is
        // printed after skinPath rather than in declaration order.
        return "InitParamBean{" +
                "appId='" + appId +
                "'wxAppId='" + wxAppId + '\'' +
                ", gameVersion='" + gameVersion + '\'' +
                ", partition='" + partition + '\'' +
                ", areaId='" + areaId + '\'' +
                ", isDebug='" + isDebug + '\'' +
                ", accountType='" + accountType + '\'' +
                ", openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", userLevel='" + userLevel + '\'' +
                ", gameUid='" + gameUid + '\'' +
                ", model='" + model + '\'' +
                ", sdkAppId='" + sdkAppId + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", gameid_v5='" + gameid_v5 + '\'' +
                ", resourceMode='" + resourceMode + '\'' +
                ", pluginPath='" + pluginPath + '\'' +
                ", skinPath='" + skinPath + '\'' +
                ", isLite='" + isLite + '\'' +
                ", adultType='" + adultType + '\'' +
                ", gameSdk='" + gameSdk + '\'' +
                ", kaiboOpenId='" + kaiboOpenId + '\'' +
                '}';
    }
}
