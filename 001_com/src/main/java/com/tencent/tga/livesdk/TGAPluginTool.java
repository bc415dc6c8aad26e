/*
 * Static helpers that parse a JSON launch string into a PluginAccountBean and spread its values
 * into shared static state: Configs, LOG, the current HttpUtil server and the static fields of
 * HttpBaseUrlWithParameterProxy. initAccountData does the parsing and picks the server through
 * initCurServer along the way. initActivityIntent, initHttpParameter, initPopTvJson and
 * initUpdateProxyParam then copy bean fields that initAccountData fills into intents, statics,
 * JSON or request parameters. initPopWindowInfo builds a fresh pop-window request from the bean
 * and posts it, and initTGAPlugin loads the local configuration that initCurServer reads.
 */
package com.tencent.tga.livesdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.loopj.android.tgahttp.Configs.Configs;
import com.loopj.android.tgahttp.Configs.HttpUtil;
import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.evrerex.systemcall.PrivacyUtils;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.utils.LOG;
import com.tencent.tga.livesdk.uitl.VersionUtil;
import com.tencent.tga.livesdk.utils.LocalConfigs;
import com.tencent.tga.livesdk.update.bean.ConfigRsp;
import com.tencent.tga.livesdk.update.proxy.PopWindowProxy;
import com.tencent.tga.livesdk.update.proxy.UpdateProxy;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class TGAPluginTool {
    /**
     * Decimal string of the platform SDK level, for example "30"; sent as os_ver by
     * initUpdateProxyParam.
     */
    public static final String DEVICE_VERSION = Build.VERSION.SDK_INT + "";
    private static final String TAG = "TGAPluginTool";

    // Total RAM in GB, rounded up; "1" below 1 GB, "" on failure.
    public static String getRam(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(outInfo);
            // 1073741824 bytes is 1 GiB, so any device reporting less is reported as "1" rather
            // than "0".
            if (outInfo.totalMem < 1073741824) {
                return "1";
            }
            // Bytes are divided by 1024 three times and rounded up; for example 6,000,000,000
            // bytes is about 5.59 GiB and yields "6".
            return ((int) Math.ceil((((((double) outInfo.totalMem) / 1024.0d) / 1024.0d) / 1024.0d))) + "";
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns 0 on success and -1 on a JSON parse error, a non-numeric accountType, or an empty
     * gameUid or openid. Fields written before the uid check (appid, token, accountType, httpHost,
     * debug flags, current server) stay changed even when -1 is returned.
     */
    public static int initAccountData(Context pluginContext, PluginAccountBean mPluginAccountBean, String json, boolean isHotLoad) {
        String gameUid;
        String openId;
        JSONObject jo;
        try {
            LOG.d(TAG, "initAccountData init json data length is " + (json == null ? 0 : json.length()));
            jo = new JSONObject(json);
                // A missing "model" key falls back to the device model from PrivacyUtils, and the
                // result is later sent as param.model by initUpdateProxyParam.
                Configs.MODEL = jo.optString("model", PrivacyUtils.getModel());
            mPluginAccountBean.appid = jo.optString("appid");
            mPluginAccountBean.token = jo.optString("token");
            // accountType is required: a missing key gives "", parseInt throws, and the outer
            // catch returns -1.
            mPluginAccountBean.accountType = Integer.parseInt(jo.optString("accountType"));
            gameUid = jo.optString("gameUid");
            openId = jo.optString("openid");
            mPluginAccountBean.httpHost = jo.optString("httpHost");
            mPluginAccountBean.isDebug = jo.optString("isDebug", "0");
            // Only the exact string "1" turns debug on; the default "0" and any other value leave
            // it off.
            Configs.Debug = "1".equals(mPluginAccountBean.isDebug);
            mPluginAccountBean.isEmulator = jo.optBoolean("isEmulator");

            // Logging is verbose when either the debug flag from the JSON or the locally loaded
            // debug flag is set.
            LOG.Debug = (Configs.Debug) || (LocalConfigs.Debug);
            // Runs before the uid check, so the server is chosen even for a call that returns -1;
            // optString returns "" for a missing httpHost, never null.
            initCurServer(pluginContext, mPluginAccountBean.httpHost);
            if ((TextUtils.isEmpty(gameUid)) || (TextUtils.isEmpty(openId))) {
                LOG.e(TAG, "gameuid or openid is null");
                return -1;
            }
            // openid and appid are read a second time and get the same values as before.
            mPluginAccountBean.openid = jo.optString("openid");
            mPluginAccountBean.areaid = jo.optString("areaid", "-1");
            mPluginAccountBean.nickName = jo.optString("nickName");
            mPluginAccountBean.avatarUrl = jo.optString("avatarUrl");
            mPluginAccountBean.gameVersion = jo.optString("gameVersion");
            mPluginAccountBean.appid = jo.optString("appid");
            try {
                // configRsp arrives as a nested JSON string; when the key is missing or empty, the
                // bean keeps whatever configRsp it already held.
                if (!TextUtils.isEmpty(jo.optString("configRsp"))) {
                    JSONObject configJson = new JSONObject(jo.optString("configRsp"));
                    mPluginAccountBean.configRsp = new ConfigRsp();
                    mPluginAccountBean.configRsp.tv_switch = configJson.optInt("tv_switch");
                    mPluginAccountBean.configRsp.popup_window_entry = configJson.optInt("popup_window_entry");
                    mPluginAccountBean.configRsp.team_popup_window_switch = configJson.optInt("team_popup_window_switch");
                    mPluginAccountBean.configRsp.pop_cd_period = configJson.optInt("pop_cd_period");
                    mPluginAccountBean.configRsp.pop_bk = configJson.optString("pop_bk");
                    mPluginAccountBean.configRsp.popup_window_match = configJson.optInt("popup_window_match");
                    mPluginAccountBean.configRsp.android_kill_process_interval = configJson.optInt("android_kill_process_interval");
                    mPluginAccountBean.configRsp.android_pop_exit_black_list = configJson.optString("android_pop_exit_black_list");
                    // Stored as bytes in the platform default charset (UTF-8 on Android), which
                    // initPopTvJson decodes back as UTF-8.
                    mPluginAccountBean.configRsp.configInfo = configJson.optString("configInfo").getBytes();
                    mPluginAccountBean.configRsp.update_available = configJson.optInt("update_available");
                    mPluginAccountBean.configRsp.plugin_ver = configJson.optString("plugin_ver");
                    mPluginAccountBean.configRsp.plugin_url = configJson.optString("plugin_url");
                    mPluginAccountBean.configRsp.plugin_md5 = configJson.optString("plugin_md5");
                    mPluginAccountBean.configRsp.bugly_switch = configJson.optInt("bugly_switch");
                    mPluginAccountBean.configRsp.crash_handler_switch = configJson.optInt("crash_handler_switch");
                }
            } catch (Throwable e) {
                LOG.e(TAG, "解析configInfo失败 " + e.getMessage());
            }
            mPluginAccountBean.isPopTvOpen = jo.optBoolean("isPopTvOpen");
            mPluginAccountBean.startParam = jo.optString("startParam");
            mPluginAccountBean.greet_type = jo.optString("greet_type");
            mPluginAccountBean.md5 = jo.optString("md5");
            mPluginAccountBean.version = jo.optString("version");
            mPluginAccountBean.gameUid = jo.optString("gameUid");
            mPluginAccountBean.userLevel = jo.optInt("userLevel");
                mPluginAccountBean.gender = jo.optInt("gender");
                mPluginAccountBean.clientType = jo.optString("clientType", "0");
                mPluginAccountBean.isTvOpen = jo.optBoolean("isTvOpen");
                // The chained assignment writes the same value to the bean and to the static
                // IDIP_AREA used by the HTTP proxy.
                HttpBaseUrlWithParameterProxy.IDIP_AREA = mPluginAccountBean.idipArea = jo.optString("idipArea");
                mPluginAccountBean.independentProcess = jo.optInt("independentProcess", 1);

            try {
                // popwindowParam is always replaced with a new Param, even when the key is absent
                // or its JSON fails to parse.
                String popwindowParam = jo.optString("popwindowParam", "");
                mPluginAccountBean.popwindowParam = new PopWindowProxy.Param();
                if (!TextUtils.isEmpty(popwindowParam)) {
                    JSONObject data = new JSONObject(popwindowParam);
                    // optInt returns 0 for a missing "result" key, so a payload without it still
                    // passes if resultstr is non-empty.
                    if (data.optInt("result") == 0
                            && !TextUtils.isEmpty(data.optString("resultstr"))) {
                        mPluginAccountBean.popwindowParam.accountType = data.optInt("accountType");
                        mPluginAccountBean.popwindowParam.areaId = data.optString("areaId");
                        mPluginAccountBean.popwindowParam.sourceid = data.optInt("sourceid");
                        mPluginAccountBean.popwindowParam.clientType = data.optInt("clientType");
                        mPluginAccountBean.popwindowParam.gameId = data.optString("gameId");
                        mPluginAccountBean.popwindowParam.ver = data.optString("ver");
                        mPluginAccountBean.popwindowParam.uid = data.optString("uid");
                        mPluginAccountBean.popwindowParam.openid = data.optString("openid");
                        mPluginAccountBean.popwindowParam.result = data.optInt("result");
                        mPluginAccountBean.popwindowParam.resultstr = data.optString("resultstr");
                    }
                }
            } catch (Throwable e) {
                LOG.e(TAG, "解析popwindowParam失败 " + e.getMessage());
            }
        } catch (Exception e) {
            LOG.e(TAG, "initAccountData error : " + e.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * Copies bean fields into intent extras under fixed key names, which are used exactly as
     * written. unityVersion, position, friendShipParam and pop_banner_type are not set by
     * initAccountData, and configRsp must be non-null because configInfo is read from it.
     */
    public static void initActivityIntent(DLIntent intent, PluginAccountBean mPluginAccountBean) {
        intent.putExtra("AccountType", mPluginAccountBean.accountType);
        intent.putExtra("AccountToken", mPluginAccountBean.token);
        intent.putExtra("appid", mPluginAccountBean.appid);
        intent.putExtra("areaid", mPluginAccountBean.areaid);
        intent.putExtra("openid", mPluginAccountBean.openid);
        intent.putExtra("nikeName", mPluginAccountBean.nickName);
        intent.putExtra("avatarUrl", mPluginAccountBean.avatarUrl);
        intent.putExtra("gameVersion", mPluginAccountBean.gameVersion);
        intent.putExtra("unityVersion", mPluginAccountBean.unityVersion);
        intent.putExtra("position", mPluginAccountBean.position);
        intent.putExtra("gameUid", mPluginAccountBean.gameUid);
        intent.putExtra("userLevel", mPluginAccountBean.userLevel);

        intent.putExtra("config_info", mPluginAccountBean.configRsp.configInfo);
        intent.putExtra("startParam", mPluginAccountBean.startParam);
        intent.putExtra("friendShipParam", mPluginAccountBean.friendShipParam);
        intent.putExtra("greet_type", mPluginAccountBean.greet_type);
        intent.putExtra("gender", mPluginAccountBean.gender);
        intent.putExtra("pop_banner_type", mPluginAccountBean.pop_banner_type);
        intent.putExtra("idipArea", mPluginAccountBean.idipArea);
    }

    private static void initCurServer(Context context, String httpBaseUrl) {

        if (LocalConfigs.Debug) {
            String serverName = LocalConfigs.serverName;
            if (HttpUtil.getServerMap().get(serverName) != null) {
                HttpUtil.curServer = serverName;
                return;
            }
        }

        if (Configs.Debug) {
            // httpBaseUrl comes from optString, so it is never null here.
            if (httpBaseUrl.isEmpty()) {
                HttpUtil.curServer = "test";
            } else {
                String baseUrl = httpBaseUrl.replace("https://", "");
                Set<Map.Entry<String, String>> entrys = HttpUtil.getServerMap().entrySet();
                for (Map.Entry<String, String> entry : entrys) {
                    if (entry.getValue().equals(baseUrl)) {
                        HttpUtil.curServer = entry.getKey();
                        return;
                    }
                }
            }
        } else {
                if (context.getPackageName().equals("com.tencent.tmgp.projectg")) {
                HttpUtil.curServer = "exp";
            }
        }
    }

    /**
     * Copies the account identifiers into static request fields; accountType is converted to text,
     * for example 2 becomes "2".
     */
    public static void initHttpParameter(PluginAccountBean mPluginAccountBean) {
        HttpBaseUrlWithParameterProxy.UID = mPluginAccountBean.gameUid;
        HttpBaseUrlWithParameterProxy.OPENID = mPluginAccountBean.openid;
        HttpBaseUrlWithParameterProxy.AREAID = mPluginAccountBean.areaid;
        HttpBaseUrlWithParameterProxy.ACCOUNT_TYPE = mPluginAccountBean.accountType + "";
    }

    /**
     * Starts from the JSON text in popwindowParam.resultstr, overlays identity and config fields,
     * and returns the string. Any failure, such as an empty resultstr or a null configRsp, is
     * logged and yields "".
     */
    public static String initPopTvJson(PluginAccountBean bean) {
        try {
            JSONObject jsonObject = new JSONObject(new String(bean.popwindowParam.resultstr));
            LOG.e(TAG, "json: " + jsonObject.toString());
            // In org.json, putting a null value removes the key, so null bean fields such as
            // friendShipParam are simply absent from the result.
            jsonObject.put("openid", bean.openid);
            jsonObject.put("areaid", bean.areaid);
            jsonObject.put("uid", bean.gameUid);
            jsonObject.put("pop_cd_period", bean.configRsp.pop_cd_period);
            jsonObject.put("pop_bk", bean.configRsp.pop_bk);
            jsonObject.put("popup_window_match", bean.configRsp.popup_window_match);
            jsonObject.put("android_pop_exit_black_list", bean.configRsp.android_pop_exit_black_list);
            jsonObject.put(("android_kill_process_interval"), bean.configRsp.android_kill_process_interval);
            jsonObject.put("config_info", new String(bean.configRsp.configInfo, "utf-8"));
            jsonObject.put("startParam", bean.startParam);
            jsonObject.put("friendShipParam", bean.friendShipParam);
            jsonObject.put("greet_type", bean.greet_type);
            // playInfo is added only when non-empty, so an empty value never overwrites a playInfo
            // key already in resultstr.
            if (!TextUtils.isEmpty(bean.playInfo)) {
                jsonObject.put("playInfo", bean.playInfo);
            }
            return jsonObject.toString();
        } catch (Throwable e) {
            LOG.e(TAG, "json :" + e.getMessage());
        }
        return "";
    }

    /**
     * Does nothing unless gameVersion, appid and openid are all non-empty and isPopTvOpen is true.
     * Otherwise it builds request parameters from the bean and Configs and posts them; the
     * callbacks only log the outcome.
     */
    public static void initPopWindowInfo(Context context, final PluginAccountBean mPluginAccountBean) {
        if (TextUtils.isEmpty(mPluginAccountBean.gameVersion) ||
                TextUtils.isEmpty(mPluginAccountBean.appid)
                || TextUtils.isEmpty(mPluginAccountBean.openid)) {
            return;
        }

        if (!mPluginAccountBean.isPopTvOpen) {
            return;
        }

        HttpBaseUrlWithParameterProxy<PopWindowProxy.Param> httpBaseUrl = new PopWindowProxy();
        // Replaces any popwindowParam that initAccountData parsed, so a later initPopTvJson reads
        // this new object instead.
        mPluginAccountBean.popwindowParam = new PopWindowProxy.Param();
        mPluginAccountBean.popwindowParam.accountType = mPluginAccountBean.accountType;
        mPluginAccountBean.popwindowParam.clientType = Configs.CLIENT_TYPE;
        mPluginAccountBean.popwindowParam.areaId = mPluginAccountBean.areaid;
        mPluginAccountBean.popwindowParam.gameId = Configs.GAME_ID;
        // The plugin version is sent as its decimal text.
        mPluginAccountBean.popwindowParam.ver = Configs.plugin_version + "";

            mPluginAccountBean.popwindowParam.uid = mPluginAccountBean.gameUid;
            mPluginAccountBean.popwindowParam.openid = mPluginAccountBean.openid;
        // onSuc checks popwindowParam.result, the same Param object that was passed to postReq.
        httpBaseUrl.postReq(context, new HttpBaseUrlWithParameterProxy.Callback() {
            @Override
            public void onSuc(int resultCode) {
                if (mPluginAccountBean.popwindowParam.result == 0) {
                    LOG.e(TAG, "请求弹窗电视台信息中开关打开");
                } else {
                    LOG.e(TAG, "请求弹窗电视台信息中开关关闭");
                    LOG.e(TAG, "popwindowParam.result == " + mPluginAccountBean.popwindowParam.result);
                }
            }

            @Override
            public void onFail(int errorCode) {
                LOG.e(TAG, "请求失败popwindowParam.errorCode == ");
            }
        }, mPluginAccountBean.popwindowParam);
    }


    /**
     * Loads LocalConfigs, whose Debug flag and serverName are read by initCurServer and by the log
     * setup in initAccountData.
     */
    public static void initSwitch(Context context) {
        LocalConfigs.init(context);
    }

    /**
     * Loads SgameConfig first, then the local switches; running this before initAccountData makes
     * the local debug server choice apply.
     */
    public static void initTGAPlugin(Context context) {
        SgameConfig.initConfig(context);
        initSwitch(context);
    }

    /**
     * Fills update-request fields from the bean, Configs and the caller's plugin MD5 and version.
     * Configs.MODEL is set by initAccountData, so calling this first sends whatever model value
     * was there before.
     */
    public static void initUpdateProxyParam(UpdateProxy.Param param, PluginAccountBean mPluginAccountBean, String pluginMD5, String pluginVer) {
        param.accountType = mPluginAccountBean.accountType;
        param.clientType = Configs.CLIENT_TYPE;
        param.areaId = mPluginAccountBean.areaid;
        param.gameId = Configs.GAME_ID;
        param.game_ver = mPluginAccountBean.gameVersion;
        param.pluginMd5 = pluginMD5;
        param.pluginVer = pluginVer;
        param.model = Configs.MODEL;
        param.machine_code = VersionUtil.machineCode;
        param.os_ver = DEVICE_VERSION;
        param.appid = mPluginAccountBean.appid;
        param.uid = mPluginAccountBean.gameUid;
        param.openid = mPluginAccountBean.openid;
        param.unity_ver = mPluginAccountBean.unityVersion;
        param.user_level = mPluginAccountBean.userLevel;
    }

    /**
     * True only when the host package name equals one fixed demo package string.
     */
    public static boolean isDemo(Context context) {
        return context.getPackageName().equals("com.tencent.pubg.demo");
    }
}
