/*
 * Holds mutable, initially empty skin package, plugin and plugin config URIs shared program-wide.
 */
package com.tencent.estvbc;

public class SettingConstants {

    /**
     * 皮肤包Uri
     */
    public static String SKIN = "";
    /**
     * 插件Uri
     */
    public static String PLUGIN = "";

    /**
     * 插件配置Uri
     */
    public static String CFG = "";
}
