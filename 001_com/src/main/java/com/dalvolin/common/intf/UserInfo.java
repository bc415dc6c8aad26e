package com.dalvolin.common.intf;

/**
 * 用户信息（"通知用户状态"时回传给回调）
 */
public class UserInfo {
}
