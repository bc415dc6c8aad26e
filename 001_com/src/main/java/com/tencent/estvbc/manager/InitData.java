/*
 * Process-wide store for state gathered during SDK startup: plugin and skin files and versions,
 * switches, init parameters, auth info and tab config, in public fields filled by other code.
 * setParams fills the init parameters, login parameter string and local switches from one JSON
 * string and turns on debug logging when either source asks for it.
 */
package com.tencent.estvbc.manager;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.estvbc.shadow.common.AuthBean;
import com.tencent.estvbc.shadow.common.InitParamBean;
import com.tencent.estvbc.shadow.common.LocalSwitchBean;
import com.tencent.estvbc.shadow.common.TabConfigBean;
import com.tencent.estvbc.utils.GsonUtils;
import com.tencent.estvbc.utils.L;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class InitData {

    private static final String TAG = "InitData";
    //用于下载的游戏插件zip文件
    public File pluginZipFile;
    public File libraryDir;//游戏动态库so文件存放的libDir

    public long pluginVersion;//游戏插件版本
    public LocalSwitchBean localSwitch;//客户通过init participant 携带过来的数据
    public int envId;//环境
    public InitParamBean initParamBean;//与游戏初始化传递过来的参数
    public File skinFilePath;//皮肤下载路径
    public long skinVersion;//皮肤配置下载版本
    public boolean shouldSpBroadcasting;
    public String broadcastingEncoder;

    public TabConfigBean tabConfigBean;//tab页配置
    public String broadcastingProductId;
    public String msdkParam;

    public String appConfig;

    public AuthBean authInfo;

    /**
     * Holder defers building the singleton until getInstance is first called.
     */
    private static class Holder {
        private static final InitData INSTANCE = new InitData();
    }

    public static InitData getInstance() {
        return Holder.INSTANCE;
    }

    public void setParams(String params) {
        try {
            JSONObject json = new JSONObject(params);

            initParamBean = GsonUtils.fromJson(json.optString("init"), InitParamBean.class);
            msdkParam = json.optString("msdk_param");
            localSwitch = GsonUtils.fromJson(json.optString("local_switch"), LocalSwitchBean.class);

            // Debug logging is on if the local switch says so or isDebug is exactly "1"; for
            // example isDebug "true" with the switch off leaves it off.
            L.DEBUG = getInstance().localSwitch.Debug || TextUtils.equals("1", initParamBean.isDebug);
            Log.d(TAG, "L.DEBUG = " + L.DEBUG + " localSwitch.Debug = " + localSwitch.Debug + " initParamBean.isDebug = " + initParamBean.isDebug);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
