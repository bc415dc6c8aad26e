/*
 * Holds one process-wide set of app identity values and a location. Callers get the single object
 * from getInstance, write it through setAppInfo and setLocation, and read it through the getters.
 * Fields keep their Java defaults (null, 0, 0.0) until a setter runs, and neither setter checks
 * its values.
 */
package com.tencent.igame.priority.sdk.info;

public class PrivilegeInfo {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile PrivilegeInfo instance = null;

    private String appId;

    private int versionCode;

    private double latitude;

    private double longitude;

    private String appKey;

    private String signature;

    private PrivilegeInfo() { }

    /**
     * Checks once without the lock for speed, then again inside it so two racing threads cannot
     * both construct an instance.
     */
    public static PrivilegeInfo getInstance() {
        if(null == instance){
            synchronized (PrivilegeInfo.class){
                if(null == instance){
                    instance = new PrivilegeInfo();
                }
            }
        }
        return instance;
    }

    public String getAppId()
    {
        return this.appId;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getAppKey() {
        return this.appKey;
    }

    /**
     * Replaces both coordinates together; neither is range-checked.
     */
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setAppInfo(String appId, int versionCode, String appKey, String signature) {
        this.appId = appId;
        this.versionCode = versionCode;
        this.appKey = appKey;
        this.signature = signature;
    }
}
