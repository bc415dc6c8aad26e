/*
 * Mutable holder for the player's account, game and plugin-config values, whose public fields
 * other code sets and reads directly. Fields without an initializer start as null, 0 or false,
 * while the later block starts with non-null defaults such as "0" for version and pop_banner_type
 * and 1 for independentProcess. toString renders them as a brace-wrapped, comma-separated list of
 * name=value pairs.
 */
package com.tencent.tga.livesdk;

import com.loopj.android.tgahttp.Configs.Configs;
import com.tencent.tga.livesdk.update.bean.ConfigRsp;
import com.tencent.tga.livesdk.update.proxy.PopWindowProxy;

public class PluginAccountBean {
    public int accountType;     //用户登录方式
    public int position; //游戏内职位信息
    public int userLevel; //游戏内用户等级
    public String appid;
    public String token;
    public String areaid;
    public String openid;
    public String nickName;
    public String avatarUrl;
    public String gameVersion; //游戏版本
    public String unityVersion;
    public String gameUid;
    public String clientType;
    public int gender;
    public String isDebug = "0"; //服务器测试环境isDebug
    public String playInfo;
    public ConfigRsp configRsp;
    public PopWindowProxy.Param popwindowParam;
    public boolean isPopTvOpen = false;
    public boolean isTeamPopTvOpen = false;
    public boolean isTvOpen = false;
    public String idipArea;
    public String httpHost = ""; //http 地址配置

    /**
     * These fields start non-null, unlike the string fields above, so they read as empty or "0"
     * until assigned.
     */
    public String startParam = "";
    public String friendShipParam = "";
    public String pop_banner_type = "0";
    public int independentProcess = 1;
    public String md5 = "";
    public String version = "0";
    public String greet_type = "";
    public boolean isEmulator = false;//记录当前的 APP 端上是否在虚拟机上


    /**
     * Fields are listed by hand, so a new field appears only if it is added here. String values
     * are wrapped in single quotes, so a null appid prints as appid='null'. The last entry, model,
     * comes from Configs.MODEL rather than from this object.
     */
    @Override
    public String toString() {
        return "{" +
                "accountType=" + accountType +
                ", position=" + position +
                ", userLevel=" + userLevel +
                ", appid='" + appid + '\'' +
                ", token='" + token + '\'' +
                ", areaid='" + areaid + '\'' +
                ", openid='" + openid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", gameVersion='" + gameVersion + '\'' +
                ", unityVersion='" + unityVersion + '\'' +
                ", gameUid='" + gameUid + '\'' +
                ", clientType='" + clientType + '\'' +
                ", gender=" + gender +
                ", isDebug='" + isDebug + '\'' +
                ", playInfo='" + playInfo + '\'' +
                ", configRsp=" + configRsp +
                ", popwindowParam=" + popwindowParam +
                ", isPopTvOpen=" + isPopTvOpen +
                ", isTvOpen=" + isTvOpen +
                ", idipArea='" + idipArea + '\'' +
                ", httpHost='" + httpHost + '\'' +
                ", startParam='" + startParam + '\'' +
                ", friendShipParam='" + friendShipParam + '\'' +
                ", pop_banner_type='" + pop_banner_type + '\'' +
                ", independentProcess=" + independentProcess +
                ", md5='" + md5 + '\'' +
                ", version='" + version + '\'' +
                ", greet_type='" + greet_type + '\'' +
                ", model='" + Configs.MODEL + '\'' +
                '}';
    }
}
