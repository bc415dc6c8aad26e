/*
 * Holds process-wide configuration as static fields that other code reads directly: fixed locales,
 * retry and enable switches, signature prefixes, the file directory name and the control endpoint.
 */
package com.tencent.mna.config;

import java.util.Locale;

/**
 *应用配置
 */
public class AppConfig {
    public static final Locale locale = Locale.US;
    public static final Locale defaultLocale = Locale.getDefault();//默认的Locale
    
    public static int maxRetry = 26;
    public static boolean enabled = true;//是否开启

    // 我方各种调用的signature，统一用packagePrefix打头
    public static String packagePrefix = "com/tencent/mna/nopackage/";



    public static String matchPackagePrefix = "com/tencent/mna_match/nopackage/";

    public static boolean debugMode = false;//是否为debug模式
    public static String dirName = "mna";//文件目录名
    public static String extraInfo = "";
    public static int flags = 0;
    public static String controlHost = "service-host.example";//控制域名
    public static int controlPort = 31003;//控制端口

    /**
     * Joins the fixed version with SessionState.channel, so while channel is still empty the
     * result ends in a bare underscore.
     */
    public static String getVersion() {
        return "6.3.33" +  "_" + SessionState.channel;
    }
}
