/*
 * Keeps the current session's state in static fields shared by all callers: status, credentials,
 * local, public and mapped addresses, the server list and user identity. Most fields are volatile
 * so a write on one thread is seen by readers on others, but updates that span several fields are
 * not atomic. reset() clears only the address and credential subset, and only after lastUpdateMs
 * has been set.
 */
package com.tencent.mna.config;

import java.util.List;
import java.util.Vector;

/**
 *会话状态
 */
public class SessionState {
    public static volatile int status = -1;//当前状态
    public static volatile boolean ready = false;//是否就绪
    public static volatile String token = "";//token
    public static volatile String sessionId = "";//会话id
    public static volatile String accountId = "";//用户账号id
    public static volatile long lastUpdateMs = 0L;//上次状态更新时间
    public static volatile long lastSeqMs = 0L;
    public static volatile int retryLimit = 3;//重连次数
    public static volatile boolean enabled = true;//是否使用
    public static volatile boolean running = false;//是否在运行

    public static volatile String publicIp = "0.0.0.0";//公网ip
    public static volatile int natType = 0;//nat类型

    private static volatile String localIp = "0.0.0.0";//本地ip
    private static volatile int localPort = 0;//本地端口

    /**
     * setServerList replaces this reference, so a caller still holding a list from getServerList
     * keeps the old object.
     */
    private static volatile List<String> serverList = new Vector<String>();//服务器列表

    private static volatile String mappedIp = "0.0.0.0";//映射ip

    public static String region = "";//区域
    public static boolean useTcp = true; //是否使用tcp协议
    public static String channel = "";
    public static String deviceId = "";
    public static String appId = "";

    public static int netType = -1;

    public static String userId = "";//用户id
    public static String openId = "";
    public static String gameId = "0";
    public static long lastTouchTime = 0L;//最后一次触屏时间
    public static String ticket = "";//ticket

    public static boolean debug = false;//是否为测试环境

    public static int seq = 0;//消息序号

    public static String getLocalIp() {
        return localIp;
    }

    public static int getLocalPort() {
        return localPort;
    }

    /**
     * Hands back the stored list itself, so a caller that changes it changes the shared state.
     */
    public static List<String> getServerList() {
        return serverList;
    }

    public static String getMappedIp() {
        return mappedIp;
    }

    /**
     * 重置会话状态
     */
    public static void reset() {
        try {
            // A zero lastUpdateMs makes reset a no-op. In either case status, ready, sessionId,
            // region, the user ids and the server list are left untouched.
            if (lastUpdateMs != 0L) {
                lastUpdateMs = 0L;
                mappedIp = "0.0.0.0";
                token = "";
                accountId = "";
                lastSeqMs = 0L;
                localIp = "0.0.0.0";
                localPort = 0;
                publicIp = "0.0.0.0";
                natType = 0;
            }
        } catch (Exception e) {

        }
    }

    public static int getSeq() {
        return seq;
    }

    public static void setLocalIp(String localIp) {
        SessionState.localIp = localIp;
    }

    public static void setMappedIp(String mappedIp) {
        SessionState.mappedIp = mappedIp;
    }

    public static void setLocalPort(int localPort) {
        SessionState.localPort = localPort;
    }

    public static void setSeq(int seq) {
        SessionState.seq = seq;
    }

    public static void setServerList(List<String> serverList) {
        SessionState.serverList = serverList;
    }
}
