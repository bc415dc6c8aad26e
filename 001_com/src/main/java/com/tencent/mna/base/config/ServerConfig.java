/*
 * Holds server-delivered switches and parameters as public static mutable fields, each with a
 * default that applies until something assigns it. The getters only read the fields; nothing here
 * validates or synchronizes a value.
 */
package com.tencent.mna.base.config;

import com.tencent.mna.base.utils.TraceUtil;

/**
 * 云端下发的开关和参数，未下发时用这里的默认值
 */
public class ServerConfig {
    public static int reportSwitch = 1;
    /** 0 Beacon, 1 TDM. */
    public static int reportChannel = 0;
    public static int preciseKartinMaxNum = 3;
    public static int preciseKartinMinSeconds = 10;
    public static int huaweiRouterLogsSwitch = 0;
    public static boolean kartinHookEnabled = false;
    public static int pingCount = 3;
    /**
     * An empty host and port 0 are the defaults until a value is assigned.
     */
    public static String diagnoseSpeedHost = "";
    public static int diagnoseSpeedPort = 0;
    public static int delayDetailCount = 5;
    public static int delayDetailRange = 1000;
    public static String exClientIp = "";
    public static String clientIp = "";
    /**
     * One shared TraceConfig instance; getTraceConfig hands out this same object, so a change made
     * through it is seen by every caller.
     */
    public static TraceUtil.TraceConfig traceConfig = new TraceUtil.TraceConfig();
    /** bit 0: keep a copy in external storage, bit 1: send; 3 does both, 0 turns touch files off. */
    public static int uploadSwitch = 3;
    public static int bufferSizeKb = 4;
    /**
     * 200 * 1024 KB, that is 204800 KB.
     */
    public static int maxFileSizeKb = 200 * 1024;
    /**
     * 180 seconds, which is three minutes.
     */
    public static int timeoutSeconds = 180;
    /** 0: Settings.Secure.ANDROID_ID. */
    public static int devIdSource = 0;

    public static int getReportSwitch() {
        return reportSwitch;
    }

    public static int getReportChannel() {
        return reportChannel;
    }

    public static int getPreciseKartinMaxNum() {
        return preciseKartinMaxNum;
    }

    public static int getPreciseKartinMinSeconds() {
        return preciseKartinMinSeconds;
    }

    public static int getHuaweiRouterLogsSwitch() {
        return huaweiRouterLogsSwitch;
    }

    public static boolean isKartinHookEnabled() {
        return kartinHookEnabled;
    }

    public static int getPingCount() {
        return pingCount;
    }

    public static String getDiagnoseSpeedHost() {
        return diagnoseSpeedHost;
    }

    public static int getDiagnoseSpeedPort() {
        return diagnoseSpeedPort;
    }

    public static int getDelayDetailCount() {
        return delayDetailCount;
    }

    public static int getDelayDetailRange() {
        return delayDetailRange;
    }

    public static String getExClientIp() {
        return exClientIp;
    }

    public static String getClientIp() {
        return clientIp;
    }

    public static TraceUtil.TraceConfig getTraceConfig() {
        return traceConfig;
    }

    public static int getUploadSwitch() {
        return uploadSwitch;
    }

    public static int getBufferSizeKb() {
        return bufferSizeKb;
    }

    public static int getMaxFileSizeKb() {
        return maxFileSizeKb;
    }

    public static int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public static int getDevIdSource() {
        return devIdSource;
    }
}
