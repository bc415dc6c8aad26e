/*
 * Holds process-wide settings as public static fields that other classes read and assign directly;
 * command fields start at -1 and most strings at empty until assigned, and serverName starts
 * false.
 */
package com.loopj.android.tgahttp.Configs;

import java.util.ArrayList;

public class Configs {
    public static int HTTP_SEQ = 0;//http包头的自增序号
    public static int SOURCE_ID = 0;//业务ID
    public static int CLIENT_TYPE = 0;//客户端类型
    public static String PB_KEY = "";
    public static String HTTP_KEY = "";
    public static String AUTH_TOKEN = "";
    public static boolean Debug = false;//是否调试模式
    public static boolean isProcess = true;
    public static String GAME_ID="";//游戏ID
    public static int plugin_version = -1;
    public static boolean serverName;
    /**
     * One shared mutable list, so every reader of Configs.ip_list sees the same instance.
     */
    public static ArrayList<String> ip_list = new ArrayList<String>(); // IP列表

    //命令字
    public static int UNITY_TO_TV  = -1;
    public static int PIC_TO_TV  = -1;
    public static int NOTICE_TO_TV = -1;
    public static int UNITY_TO_POP = -1;
    public static int POP_TO_TV = -1;
    public static int UNITY_INVITE_TO_TV = -1;

    public static String MODEL = "";
}
