/*
 * Process-wide session identifiers that stay empty until the host assigns them.
 */
package com.tencent.mna.sdk;

/**
 * 当前对局的标识，由接入方设置
 */
public class SessionInfo {
    public static String appId = "";
    public static String pvpId = "";
    public static String openId = "";
}
