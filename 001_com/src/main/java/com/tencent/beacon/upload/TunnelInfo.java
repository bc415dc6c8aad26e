/*
 * Deprecated holder of an app key, a version name and a channel ID. Constructors set all three at
 * once, and plain getters and setters read or replace each one.
 */
package com.tencent.beacon.upload;

import android.support.annotation.NonNull;

import com.tencent.beacon.event.c.d_2;

@Deprecated
public class TunnelInfo {
    private String appKey;
    private String version;
    private String channelID;

    /**
     * Delegates with an empty version and an empty channel. The empty channel still passes through
     * d_2.a in the three-argument constructor.
     */
    public TunnelInfo(String appkey) {
        this(appkey, "", "");
    }

    /**
     * 获取appKey
     * @return
     */
    public String getAppKey() {
        return this.appKey;
    }

    /**
     * 获取渠道ID
     * @return
     */
    public String getChannelID() {
        return this.channelID;
    }

    /**
     * 获取版本名
     * @return
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * 设置 appKey
     * @param appkey
     */
    public void setAppKey(String appkey) {
        this.appKey = appkey;
    }

    /**
     * 设置渠道ID
     * @param channelID
     */
    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    /**
     * 设置版本名
     * @param version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public TunnelInfo(String appKey, String channelID) {
        this(appKey, "", channelID);
    }

    public TunnelInfo(@NonNull String appKey, String version, String channelId) {
        this.appKey = appKey;
        this.version = version;
        // Only the constructor route passes the channel through d_2.a. setChannelID stores its
        // argument as given.
        this.channelID = d_2.a(channelId);
    }
}
