/*
 * Holds the settings parsed from a configuration reply: a result code, feature switches, pop-up
 * timing and appearance values, plugin update details, and the raw config object as bytes.
 * UpdateProxy.parsePbRspBuf fills it field by field, and toString renders it for logging.
 */
package com.tencent.tga.livesdk.update.bean;

public class ConfigRsp {

    public int result;
    public int tv_switch;
    /**
     * Holds the whole config_key object as serialized text bytes, and stays null until a reply has
     * been parsed.
     */
    public byte[] configInfo;
    //消息面板入口控制
    public int popup_window_entry = 0;
    //队伍面板入口控制
    public int team_popup_window_switch = 0;
    //弹窗cd时间
    public long pop_cd_period = 0;
    //弹窗背景设置
    public String pop_bk = "";
    public int popup_window_match = 0;
    //Android退出黑名单
    public String android_pop_exit_black_list = "";
    //杀进程进程间隔
    public int android_kill_process_interval = 0;
    //存在更新
    public int update_available;
    //开关
    public int crash_handler_switch;
    //开关
    public int bugly_switch;
    /**
     * These plugin update values come from the nested update_cfg string and stay empty when the
     * reply has none.
     */
    public String plugin_ver = "";
    public String plugin_url = "";
    public String plugin_md5 = "";

    @Override
    public String toString() {

        // If configInfo is still null, or any other step throws, the catch swallows it and the
        // method falls through to return an empty string.
        try {
            return "{" +
                    "result=" + result +
                    ", tv_switch=" + tv_switch +
                    ", popup_window_entry=" + popup_window_entry +
                    ", pop_cd_period=" + pop_cd_period +
                    ", pop_bk='" + pop_bk + '\'' +
                    ", popup_window_match=" + popup_window_match +
                    ", android_pop_exit_black_list='" + android_pop_exit_black_list + '\'' +
                    ", android_kill_process_interval=" + android_kill_process_interval +
                    ", configInfo=" + new String(configInfo, "utf-8") +
                    ", update_available=" + update_available +
                    ", plugin_ver='" + plugin_ver + '\'' +
                    ", plugin_url='" + plugin_url + '\'' +
                    ", plugin_md5='" + plugin_md5 + '\'' +
                    ", bugly_switch='" + bugly_switch + '\'' +
                    ", crash_handler_switch='" + crash_handler_switch + '\'' +
                    ", team_popup_window_switch='" + team_popup_window_switch + '\'' +
                    '}';
        } catch (Throwable e) {

        }

        return "";
    }
}
