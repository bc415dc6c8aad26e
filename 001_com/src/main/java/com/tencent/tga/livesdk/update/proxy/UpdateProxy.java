/*
 * Fetches client configuration from the getHpjyCfg endpoint and unpacks it into the ConfigRsp held
 * by the Param. The request body names a fixed list of wanted config keys plus device, account and
 * version details. The URL appends getParameter(data) and the ram value. parsePbRspBuf reads the
 * reply's config_key object, keeps its full text in configInfo, and copies chosen switches,
 * intervals and the nested update_cfg plugin details into configRsp. android_process_switch is
 * stored on Param itself, so callers read all results from the Param they passed in.
 */
package com.tencent.tga.livesdk.update.proxy;

import android.text.TextUtils;

import com.loopj.android.tgahttp.Configs.Configs;
import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.talvadex.utils.LOG;
import com.tencent.tga.livesdk.update.bean.ConfigRsp;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateProxy extends HttpBaseUrlWithParameterProxy<UpdateProxy.Param> {
    private final static String TAG = "UpdateProxy";

    /**
     * Request fields and parsed results live together. Each Param creates its own ConfigRsp, so
     * one request's results never land in another's.
     */
    public static class Param {
        public String model;
        public String machine_code;
        public int clientType;
        public String areaId;
        public int accountType;
        public String os_ver;
        public String game_ver;
        public String ram;
        public String pluginVer;
        public String pluginMd5;
        public String uid;
        public String openid;
        public int user_level = 0;
        public String gameId;
        public String unity_ver;


        public String appid;
        public ConfigRsp configRsp = new ConfigRsp();

        /**
         * Filled from the reply's android_process_switch; it is kept here rather than in
         * ConfigRsp.
         */
        public int android_process_switch = 0;

        /**
         * ram starts empty rather than null, so the URL suffix reads "&ram=" instead of
         * "&ram=null".
         */
        public Param() {
            ram = "";
        }
    }

    @Override
    protected byte[] convertParamToPbReqBuf(Param data) {

        JSONObject jsonObject = new JSONObject();
        // These are the keys the server is asked to return. parsePbRspBuf reads only some of them;
        // the rest reach callers only through the raw configInfo text.
        JSONArray configKey = new JSONArray();

        configKey.put("chat_cd");
        configKey.put("tv_switch");
        configKey.put("tv_name");
        configKey.put("tab_list");
        configKey.put("open_tab");
        configKey.put("popup_window_entry");
        configKey.put("match_guess_url");
        configKey.put("popup_cd");
        configKey.put("pop_bk");
        configKey.put("android_hole_phone");
        configKey.put("android_fold_phone");
        //bugly开关
        configKey.put("android_bugly_switch");
        //退出黑名单
        configKey.put("android_pop_exit_black_list");

        configKey.put("update_cfg");
        configKey.put("use_app_context");

        configKey.put("android_process_switch");
        //杀进程间隔
        configKey.put("android_kill_process_interval");

        // tv关闭消息 是否显示动画
        configKey.put("popup_default_button_urls");
        configKey.put("poptv_close_anim_switch");

        configKey.put("popwin_entertv_switch");
        configKey.put("new_user_switch");
        configKey.put("new_user_banner_switch");

        configKey.put("new_user_exit_popup_switch");
        configKey.put("new_user_exit_popup_bg");
        configKey.put("new_user_popup_switch");
        //增强认证鉴权
        configKey.put("enhanceAuthenHpjy_switch");

        configKey.put("lazy_lead_config");

        //消息面板底部引导 按钮
        configKey.put("popup_friend_list_button_url");
        configKey.put("pop_subtip_url");

        //刘海屏
        configKey.put("Android_notch_adapter_switch");

        configKey.put("back_flow_switch");
        configKey.put("remain_teams_guide_switch");

        //异常上报
        configKey.put("android_crash_handler_switch");
        configKey.put("team_popup_window_switch");
        configKey.put("android_log_whitelist");

        configKey.put("trpc_connect");
        configKey.put("guess_wall_switch");
        configKey.put("style_config");

        // ver and sourceid come from Configs rather than Param, and Param fields such as
        // pluginVer, pluginMd5, openid, gameId, unity_ver and appid are not sent. An exception
        // part way through leaves out the later keys, including config_key.
        try {
            jsonObject.put("uid", data.uid);
            jsonObject.put("ver", Configs.plugin_version);
            jsonObject.put("os_ver", data.os_ver);
            jsonObject.put("model", data.model);
            jsonObject.put("machine_code", data.machine_code);
            jsonObject.put("client_type", data.clientType);
            jsonObject.put("area_id", data.areaId);
            jsonObject.put("sourceid", Configs.SOURCE_ID);
            jsonObject.put("account_type", data.accountType);
            jsonObject.put("game_ver", data.game_ver);
            jsonObject.put("user_level", data.user_level);

            jsonObject.put("config_key", configKey);

        } catch (Exception e) {
        }
        String json = jsonObject.toString();
        LOG.e(TAG, json);
        try {
            return json.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        // The body is null only if UTF-8 encoding is reported unavailable.
        return null;

    }
    @Override
    protected String getUrl(Param data) {
        String url = "";
        String url_result;
        url = generateURLWithoutParam("getHpjyCfg");

        // ram is appended as is, without URL encoding; with the default empty ram the URL ends in
        // "&ram=".
        url_result = url + getParameter(data) + "&ram=" + data.ram;
        LOG.e(TAG, "url_result : " + url_result);
        return url_result;
    }


    @Override
    protected int parsePbRspBuf(byte[] datas, Param data) {

        JSONObject jsonObject = null;

        try {

            String json = null;
            String encode = "utf-8";
            json = new String(datas, encode);

            jsonObject = new JSONObject(json);

            LOG.e(TAG, "json: " + jsonObject.toString());

            // optInt yields 0 when result is missing or not numeric.
            data.configRsp.result = jsonObject.optInt("result");

            // getJSONObject throws when config_key is missing or is not an object. The catch then
            // skips every later assignment, and only result has been set.
            JSONObject config = jsonObject.getJSONObject("config_key");
            // getBytes() uses the platform default charset, which on Android is UTF-8 and matches
            // the decode in ConfigRsp.toString.
            data.configRsp.configInfo = config.toString().getBytes();
            //录屏入口开关
            data.configRsp.tv_switch = Integer.parseInt(config.optString("tv_switch", "0"));
            //消息面板入口控制
            data.configRsp.popup_window_entry = config.optInt("popup_window_entry");
            //队伍面板入口控制
            data.configRsp.team_popup_window_switch = config.optInt("team_popup_window_switch");
           //弹窗cd时间
            data.configRsp.pop_cd_period = config.optLong("popup_cd");
           //弹窗背景设置
            data.configRsp.pop_bk = config.optString("pop_bk");

            // optString returns update_cfg as text whether it arrives as a string or a nested
            // object, and the text is parsed again below. When it is absent or empty, the plugin
            // fields keep their empty defaults.
            String updateCfg = config.optString("update_cfg");
            if (!TextUtils.isEmpty(updateCfg)){
                // A malformed update_cfg throws here and skips every later field, leaving those
                // fields at their defaults.
                JSONObject updateCfgObj = new JSONObject(updateCfg);
                data.configRsp.plugin_md5 = updateCfgObj.optString("plugin_md5");
                data.configRsp.plugin_url = updateCfgObj.optString("plugin_url");
                data.configRsp.plugin_ver = updateCfgObj.optString("plugin_ver");
            }

            data.configRsp.popup_window_match = config.optInt("popup_window_match");
            data.configRsp.android_pop_exit_black_list = config.optString("android_pop_exit_black_list");
            data.android_process_switch = config.optInt("android_process_switch");
            data.configRsp.android_kill_process_interval = config.optInt("android_kill_process_interval");
            //bugly开关
            data.configRsp.bugly_switch = config.optInt("android_bugly_switch");
            data.configRsp.crash_handler_switch = config.optInt("android_crash_handler_switch");

            // Logged only when every step above succeeded.
            LOG.e(TAG, data.configRsp.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            LOG.e(TAG, "json :" + e.getMessage());
        }
        // Always returns 0. A failed parse shows only as configRsp fields left at their defaults.
        return 0;
    }
}
