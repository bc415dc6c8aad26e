/*
 * Names the keys of the config values that the auth response returns, such as switches, update
 * configs and the anti-addiction and recovery settings. It also keeps all nine keys in one static
 * JSONArray.
 */
package com.tencent.estvbc.manager.bean;

import org.json.JSONArray;

/**
 * DESC    : auth接口返回的
 */
public class ConfigKey {
    public static final String BOX_SWITCH = "box_switch";
    //皮肤更新配置
    public static final String SKIN_UPDATE_CFG = "android_skin_update_cfg";
    public static final String BROADCASTING_SWTICH = "kaibo_switch";
    /**
     * This is a public, mutable array. It is filled once by the static block below and holds one
     * entry per key constant.
     */
    public static JSONArray collection = new JSONArray();

    //插件更新控制
    public static final String PLUGIN_UPDATE_CFG = "android_plugin_update_cfg";
    public static final String BROADCASTING_PLUGIN_UPDATE_CFG = "android_broadcasting_plugin_update_cfg";

    //防沉迷
    public static final String ANTI_ADDICTION_SWITCH = "anti_addiction_switch";
    public static final String ANTI_ADDICTION_WATCH_TIME = "anti_addiction_watch_time";

    //资源回收配置
    public static final String SHOULD_RECOVERY_SWITCH = "should_recovery_switch";

    //hippy 配置
    public static final String COMMUNITY_HIPPY_CONFIG = "community_hippy_config_android";

    static {
        // The static block runs after the field initializers above it, so collection already
        // exists here. put appends, so the array order is the order of these calls, not the order
        // the constants are declared in.
        collection.put(BOX_SWITCH);
        collection.put(COMMUNITY_HIPPY_CONFIG);
        collection.put(PLUGIN_UPDATE_CFG);
        collection.put(BROADCASTING_PLUGIN_UPDATE_CFG);
        collection.put(SKIN_UPDATE_CFG);
        collection.put(ANTI_ADDICTION_SWITCH);
        collection.put(ANTI_ADDICTION_WATCH_TIME);
        collection.put(BROADCASTING_SWTICH);
        collection.put(SHOULD_RECOVERY_SWITCH);
    }
}
