/*
 * Holds the settings that initialise background pre-download: mobile-network permission, download
 * folder, speed limit, token, control role and Wi-Fi auto-resume. Most fields are final; only
 * limitedSpeed and ctrlRole have setters, which is why BgPreDownloadManager stores a copy rather
 * than the caller's object.
 */
package com.belmeno.mgpa.bgdownload;

import com.belmeno.mgpa.bgdownload.core.DefaultPathProvider;

/**
 * 功能：后台预下载初始化配置结构
 */
@Keep
public class PreDownloadConfig {

    private final boolean canMobileNet;
    private final String downloadPath;
    private long limitedSpeed;

    private final String token;
    private CtrlRole ctrlRole;

    private final boolean isAutoResumeByWiFi;

    public boolean isCanMobileNet() {
        return canMobileNet;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public long getLimitedSpeed() {
        return limitedSpeed;
    }

    public void setLimitedSpeed(long limitedSpeed) {
        this.limitedSpeed = limitedSpeed;
    }

    public String getToken() {
        return token;
    }

    public CtrlRole getCtrlRole() {
        return ctrlRole;
    }

    public void setCtrlRole(CtrlRole ctrlRole) {
        this.ctrlRole = ctrlRole;
    }

    public boolean isAutoResumeByWiFi() {
        return isAutoResumeByWiFi;
    }

    /**
     * The rootPath argument becomes downloadPath; BgPreDownloadManager.init rejects an empty
     * value.
     */
    public PreDownloadConfig(boolean canMobileNet, String rootPath, long limitedSpeed,
                             String token, CtrlRole ctrlRole, boolean isAutoResumeByWiFi) {
        this.canMobileNet = canMobileNet;
        downloadPath = rootPath;
        this.limitedSpeed = limitedSpeed;
        this.token = token;
        this.ctrlRole = ctrlRole;
        this.isAutoResumeByWiFi = isAutoResumeByWiFi;
    }

    /**
     * Builds a new instance field by field, so referenced values such as token and ctrlRole are
     * shared, but later setter calls on either object do not affect the other; a null argument
     * throws NullPointerException.
     */
    public static PreDownloadConfig copy(PreDownloadConfig config) {
        return new PreDownloadConfig(config.isCanMobileNet(), config.downloadPath, config.limitedSpeed, config.token,
                config.ctrlRole, config.isAutoResumeByWiFi);
    }

    /**
     * Default: no mobile network, folder from DefaultPathProvider, limitedSpeed 0, empty token,
     * role CtrlRole.NONE and Wi-Fi auto-resume on. Because init compares each new role with the
     * stored one, this NONE role is the first bar a caller must meet.
     */
    public static PreDownloadConfig createDefault() {
        return new PreDownloadConfig(false, DefaultPathProvider.getDefaultDownloadPath(),
                0, "", CtrlRole.NONE, true);
    }

    @Override
    public String toString() {
        return "PreDownloadConfig{" +
                "canMobileNet=" + canMobileNet +
                ", downloadPath='" + downloadPath + '\'' +
                ", limitedSpeed=" + limitedSpeed +
                ", token='" + token + '\'' +
                ", ctrlRole=" + ctrlRole +
                ", isAutoResumeByWiFi=" + isAutoResumeByWiFi +
                '}';
    }
}
