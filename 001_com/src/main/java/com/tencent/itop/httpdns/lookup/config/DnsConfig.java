/*
 * Keeps process-wide lookup settings in volatile static fields that HttpDnsResolver and
 * CommonReportInfo read. The server URL must be set before an HttpDnsResolver is built, because
 * that constructor throws when the URL is empty.
 */
package com.tencent.itop.httpdns.lookup.config;

import com.tencent.itop.httpdns.base.log.Logger;

/**
 * 解析配置：帐号、HttpDns 服务地址和解析超时
 */
public final class DnsConfig {

    private static volatile String userId = "";
    private static volatile int accountType;
    /** The HTTP-DNS service, e.g. "http://localhost:8080/d"; without it only local DNS answers. */
    private static volatile String serverUrl;
    /**
     * Two seconds by default.
     */
    private static volatile long timeout = 2000;

    public static void setUserId(String userId) {
        // A null id is stored as "" so it can be URL-encoded and reported without null checks.
        DnsConfig.userId = null == userId ? "" : userId;
    }

    public static void updateUserId(String userId) {
        Logger.debug("Update userId to %s.", userId);
        setUserId(userId);
    }

    public static String getUserId() {
        return userId;
    }

    public static void setAccountType(int accountType) {
        DnsConfig.accountType = accountType;
    }

    public static int getAccountType() {
        return accountType;
    }

    public static void setServerUrl(String serverUrl) {
        DnsConfig.serverUrl = serverUrl;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    /** Milliseconds that a lookup waits for both resolvers. */
    public static long getTimeout() {
        return timeout;
    }

    public static void setTimeout(long timeoutMillis) {
        timeout = timeoutMillis;
    }
}
