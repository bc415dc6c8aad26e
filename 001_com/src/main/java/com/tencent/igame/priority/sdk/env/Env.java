/*
 * Holds the SDK's process-wide endpoint and UDP settings as static fields with plain getters and
 * setters. useTestServer swaps both request URLs between two fixed sets, and getHttpNewRequestUrl
 * turns a request body into a signed, timestamped URL. The heartbeat interval comes from stored
 * preferences through PrefStore, so PrefStore must be initialised first.
 */
package com.tencent.igame.priority.sdk.env;

import com.tencent.igame.crypto.Md5Util;
import com.tencent.igame.priority.sdk.prefs.PrefStore;

public class Env {
    private static int hostPort = 5760;

    /**
     * UDP IP
     */
    protected static String udpIp = "";

    /**
     * UDP 广播地址
     */
    protected static String udpBroadcastIp = "";

    /**
     * 优选的环境名
     */
    private static String envName = "";
    /**
     * 优选的HTTP服务器地址
     */
    private static String hostAddr = "gateway.example";

    /**
     * HTTP 发包地址
     */
    private static String httpRequestUrl = "https://service.example/power/api/AppApi/enter";

    private static String newRequestUrlPrefix = "https://service.example/SdkApi/enter?";

    public static final String HTTP_LOG_REQUEST_URL = "https://service.example/LogCollection";

    public static String getEnvName() {
        return envName;
    }

    /**
     * 心跳间隔，默认 1800000ms
     */
    public static int getHeartbeatNewDelay() {
        // The default is used only when the key is absent or PrefStore cannot open its file; a
        // stored value comes back as a decrypted string that getInt parses.
        return PrefStore.getPrefOrDefault("igame_priority_sdk_pref_priority_key_priority_heartbeat_time", 30 * 60 * 1000).getInt();
    }

    public static String getHostAddr() {
        return hostAddr;
    }

    public static int getHostPort() {
        return hostPort;
    }

    public static String getHttpLogUploadRequestUrl() {
        return HTTP_LOG_REQUEST_URL;
    }

    /**
     * The signature is the MD5 of the seconds timestamp followed by the body, so the body given
     * here must be the one actually sent; for timestamp 100 and body {} it hashes "100{}" and
     * appends sign=<hash>&timestamp=100.
     */
    public static String getHttpNewRequestUrl(String requestBodyString) {
        long timestamp = System.currentTimeMillis() / 1000;
        String signStr = Md5Util.md5OfString(timestamp + requestBodyString + "");
        String url = newRequestUrlPrefix + "sign=" + signStr + "&timestamp=" + timestamp;
        return url + "";
    }

    public static String getHttpRequestUrl() {
        return httpRequestUrl;
    }

    public static String getUdpIp() {
        return udpIp;
    }

    /**
     * Both fields start empty, so this is true until the setters give them different values.
     */
    public static boolean isBroadcast() {
        return udpBroadcastIp.equals(udpIp);
    }

    public static void setUdpBroadcastIp(String broadcastIp) {
        udpBroadcastIp = broadcastIp;
    }

    public static void setUdpIp(String ip) {
        udpIp = ip;
    }

    /**
     * Only the two request URLs change; the host address, port and log upload URL stay the same in
     * both modes.
     */
    public static void useTestServer(boolean useTestServer) {
        if (useTestServer) {
            httpRequestUrl = "http://203.0.113.10/power/api/AppApi/enter";
            newRequestUrlPrefix = "https://staging.example/SdkApi/enter?";
        } else {
            httpRequestUrl = "https://service.example/power/api/AppApi/enter";
            newRequestUrlPrefix = "https://service.example/SdkApi/enter?";
        }
    }
}
