/*
 * Main SDK object that holds the application context, the result callbacks and the Unity target,
 * and turns request outcomes into callbacks. The constructor initializes preferences, asks for at
 * most one missing permission, and registers this instance with the PriorityController singleton
 * and the log reporter. askPriority and doSDKCheckAndAskPriority run checkPreconditions before
 * starting the controller. Outcomes are delivered through notifyResult, which maps the code with
 * changeToErrMsg and sends it to the Java listener, the Unity object, or both. The setters must
 * run before askPriority, because the check needs either a listener or both Unity names.
 */
package com.tencent.igame.priority.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.igame.device.info.DeviceHelper;
import com.tencent.igame.device.info.DeviceInfo;
import com.tencent.igame.priority.sdk.config.ConfigStarter;
import com.tencent.igame.priority.sdk.report2.LogReporter;
import com.tencent.igame.priority.sdk.env.Env;
import com.tencent.igame.priority.sdk.info.PrivilegeInfo;
import com.tencent.igame.priority.sdk.prefs.PrefStore;
import com.tencent.igame.priority.sdk.report.ReportLauncher;
import com.tencent.igame.priority.sdk.util.DebugLog;
import com.tencent.igame.priority.sdk.util.SdkLog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class IGamePriority {
    public static final String TAG = "PrioritySDK";
    public static final String VERSION = "V1.4.4.20230427";
    /**
     * Application context; it is null only when the constructor got null, and checkPreconditions
     * then fails every request.
     */
    private Context context;

    /**
     * Unity回调的对象名与方法名
     */
    String unityObjectName;
    /**
     * Both names must be non-empty for any Unity callback; otherwise sendUnityMessage and
     * notifyResult skip the Unity path.
     */
    String unityMethodName;

    /**
     * 监听相关变量
     */
    private IGamePriorityListener listener;
    /**
     * Both listeners are replaced only by non-null values, so once set they cannot be cleared
     * through the setters.
     */
    private PriorityProgressListener progressListener;

    /**
     * 初始化IGamePriority对象
     *
     * @param curctxt     Android Context 类变量
     * @param mSDKVersion SDK版本号
     */
    public IGamePriority(Context curctxt, int mSDKVersion) {
        // A null context leaves every field unset and skips registration, so later requests fail
        // checkPreconditions with ARG_CTXT_NULL.
        if (curctxt != null) {
            context = curctxt.getApplicationContext();
            DeviceInfo.setSdkVersion(mSDKVersion);

            // PrefStore is initialized with the application context before the clearing below uses
            // it.
            PrefStore.init(context);
            // These two stores are wiped on every construction, whereas clearData wipes "wzry" and
            // the priority-info store.
            PrefStore.clearPrefs("wzry");
            PrefStore.clearPrefs("igame_priority_sdk_pref_temp_info");

            //主动申请权限
            if (!DeviceHelper.hasPermission(curctxt, "android.permission.ACCESS_NETWORK_STATE")) {
                // The else-if chain requests only the first missing permission, in the order
                // network state, Wi-Fi state, fine location, coarse location, and reports that
                // permission's code as a progress message. The remaining permissions are checked
                // only on a later construction.
                DeviceHelper.requestPermission(curctxt, "android.permission.ACCESS_NETWORK_STATE");
                notifyProgress(changeToErrMsg(IGamePriorityRetFlag.Flag_SDK_Error_Permission_Access_Network_State_Error));
            } else if (!DeviceHelper.hasPermission(curctxt, "android.permission.ACCESS_WIFI_STATE")) {
                DeviceHelper.requestPermission(curctxt, "android.permission.ACCESS_WIFI_STATE");
                notifyProgress(changeToErrMsg(IGamePriorityRetFlag.Flag_SDK_Error_Permission_Access_Wifi_State_Error));
            } else if (!DeviceHelper.hasPermission(curctxt, "android.permission.ACCESS_FINE_LOCATION")) {
                DeviceHelper.requestPermission(curctxt, "android.permission.ACCESS_FINE_LOCATION");
                notifyProgress(changeToErrMsg(IGamePriorityRetFlag.Flag_SDK_Error_Permission_Access_Fine_Location_Error));
            } else if (!DeviceHelper.hasPermission(curctxt, "android.permission.ACCESS_COARSE_LOCATION")) {
                DeviceHelper.requestPermission(curctxt, "android.permission.ACCESS_COARSE_LOCATION");
                notifyProgress(changeToErrMsg(IGamePriorityRetFlag.Flag_SDK_Error_Permission_Access_Coarse_Location_Error));
            }

            // Registers this instance with the controller singleton that doSDKCheckAndAskPriority
            // later starts and clearData stops.
            PriorityController.getInstance(context).setPriority(this);
            LogReporter.getInstance().init(context);
        }
    }

    /**
     * 前置检查，返回错误码，0 表示通过
     */
    private int checkPreconditions(boolean done) {
        // Returns 0 when the request may proceed and ARG_CTXT_NULL when there is no context. It
        // returns ARG_CALLBACK_ABSENT when done is true and there is neither a listener nor both
        // Unity names; any non-zero code is also logged. Example: no listener, object "Obj" and
        // method "" gives ARG_CALLBACK_ABSENT, while any listener passes regardless of the Unity
        // names.
        final int ARG_CTXT_NULL = 48;
        final int ARG_CALLBACK_ABSENT = 49;
        int r = 0;
        if (context == null) {
            r = ARG_CTXT_NULL;
        } else if ((listener == null && (TextUtils.isEmpty(unityObjectName) || TextUtils.isEmpty(unityMethodName)))
                && done) {
            r = ARG_CALLBACK_ABSENT;
        }
        if (r != 0) {
            logErrorMessage(r);
        }
        return r;
    }

    private void logErrorMessage(int flag) {
        DebugLog.logPrefixed(changeToErrMsg(flag));
    }

    /**
     * Wraps flag as "cmd" and data as a string under "data", so a JSON payload from notifyResult
     * arrives as an escaped string inside the outer object. Nothing is sent unless both Unity
     * names are set, although the names are logged either way.
     */
    final void sendUnityMessage(int flag, String data) {
        SdkLog.logInfo("Use UnitySendMessage callback:" + unityObjectName + "(" + unityMethodName + ")");
        if (!TextUtils.isEmpty(unityObjectName) && !TextUtils.isEmpty(unityMethodName)) {
            // 补充一些返回参数
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("cmd", flag);
                jsonData.put("data", data);
            } catch (JSONException e) {
                SdkLog.logException(e);
            }
            UnityPlayer.UnitySendMessage(unityObjectName, unityMethodName, jsonData.toString());
            SdkLog.logInfo("Use UnitySendMessage callback end");
        }
    }

    /**
     * Maps a result code to user-facing text. Flag_Success gives an empty string, and the three
     * network exception codes share one message. Any code without a case, such as the permission
     * codes or Flag_Security_Device_Error_TOKEN_NEED_AUTH, falls to the default text with the
     * number embedded, so 12345 becomes "请求特权错误（#12345）".
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static String changeToErrMsg(int flag) {
        String msg;
        switch (flag) {
            case IGamePriorityRetFlag.Flag_Success:
                msg = "";
                break;
            //********** Server Behaviour Code Start ********
            case IGamePriorityRetFlag.Flag_Server_Error_Security_Device_Not_Reg:
                msg = "安全设备未注册";
                break;
            case IGamePriorityRetFlag.Flag_Server_Error_Security_Device_Not_Match:
                msg = "安全设备不匹配";
                break;
            case IGamePriorityRetFlag.Flag_Server_Error_Security_Device_Info_Error:
                msg = "安全设备特征信息有误";
                break;
            case IGamePriorityRetFlag.Flag_Server_Error_Security_Device_Over_Count:
                msg = "安全设备超限";
                break;
            case IGamePriorityRetFlag.Flag_Server_Error_Security_Device_Already_Bind:
                msg = "安全设备已绑定";
                break;
            case IGamePriorityRetFlag.Flag_Server_Error_Security_Device_Not_Bind:
                msg = "安全设备未绑定";
                break;
            case IGamePriorityRetFlag.Flag_Server_Error_Security_Device_Already_Reg:
                msg = "安全设备已注册";
                break;
            case IGamePriorityRetFlag.Flag_Server_Error_Security_Device_Offline:
                msg = "安全设备离线";
                break;
            case IGamePriorityRetFlag.Flag_Server_Error_Mobile_Sig_Error:
                msg = "签名信息无效";
                break;
            case IGamePriorityRetFlag.Flag_Server_Error_Mobile_Illegal:
                msg = "终端设备非法";
                break;
            case IGamePriorityRetFlag.Flag_Server_Error_Mobile_Offline:
                msg = "终端设备离线";
                break;
            case IGamePriorityRetFlag.Flag_Server_Error_Mobile_Ticket_Error:
                msg = "票据非法.";
                break;
            case IGamePriorityRetFlag.Flag_Server_Error_Mobile_Key_Expired:
                msg = "通信密钥过期";
                break;
            case IGamePriorityRetFlag.Flag_Server_Error_Business_Not_Match:
                msg = "业务不匹配";
                break;
            case IGamePriorityRetFlag.Flag_Server_Error_Business_Over_Count:
                msg = "库存不足";
                break;
            //********** SDK Internal Error Start ********
            case IGamePriorityRetFlag.Flag_Security_Device_Error_Param:
                msg = "安全设备收到错误的请求格式";
                break;
            case IGamePriorityRetFlag.Flag_Security_Device_Error_Unknown:
                msg = "安全设备无法识别命令字";
                break;
            case IGamePriorityRetFlag.Flag_Security_Device_Error_Operate_Failed:
                msg = "安全设备操作失败";
                break;
            case IGamePriorityRetFlag.Flag_Security_Device_Error_Server_Connect:
                msg = "安全设备和服务端通讯失败";
                break;
            case IGamePriorityRetFlag.Flag_Security_Device_Error_Server_Response:
                msg = "安全设备得到服务端错误响应";
                break;
            case IGamePriorityRetFlag.Flag_Security_Device_Error_Decrypt:
                msg = "安全设备解密失败";
                break;
            //********** SDK Code Start ********
            case IGamePriorityRetFlag.Flag_Context_Error:
                msg = "Context为空, 请检查有没有初始化IGamePriority类";
                break;
            case IGamePriorityRetFlag.Flag_Listener_Error:
                msg = "Listener为空或UnitySendMessage回调对象为空, 请检查有没有设置监听回调";
                break;
            case IGamePriorityRetFlag.Flag_Exception_Net_Error:
            case IGamePriorityRetFlag.Flag_Exception_IO:
            case IGamePriorityRetFlag.Flag_Exception_Socket:
                msg = "无法连接服务器，请检查网络连接是否正常";
                break;
            case IGamePriorityRetFlag.Flag_Net_Not_Wifi:
                msg = "当前网络环境不是wifi环境";
                break;
            case IGamePriorityRetFlag.Flag_Exception_JSON:
                msg = "Json格式解析错误";
                break;
            case IGamePriorityRetFlag.Flag_Exception_Decrypt_Failed:
                msg = "解密失败";
                break;
            case IGamePriorityRetFlag.Flag_User_Canceled:
                msg = "用户取消继续请求特权";
                break;
            case IGamePriorityRetFlag.Flag_Data_Not_Change:
                msg = "本地缓存有效，未请求服务器";
                break;
            case IGamePriorityRetFlag.Flag_Data_Too_Frequent:
                msg = "您的请求过于频繁，请稍后再试";
                break;
            case IGamePriorityRetFlag.Flag_Unknown:
                msg = "未知错误";
                break;
            default:
                msg = "请求特权错误（#" + flag + "）";
                break;
        }
        return msg;
    }

    /**
     * 获取SDK版本号
     *
     * @return 版本号
     */
    public static String getSDKEdition() {
        // Joins the prefix, the platform tag and VERSION into one string.
        return "PrioritySDK" + "_android_"+ VERSION;
    }

    //********** SDK Interface Start *************/

    /**
     * 更改日志的开关状态
     *
     * @param isDebug 控制状态
     */
    public void setDebuggable(boolean isDebug) {
        // Turns on or off both the prefixed debug log used by checkPreconditions and SdkLog,
        // together.
        DebugLog.setEnabled(isDebug);
        SdkLog.setEnabled(isDebug);
    }

    /**
     * 更改测试接口的开关状态
     *
     * @param isTest 控制状态
     */
    public void useTestServer(boolean isTest) {
        Env.useTestServer(isTest);
    }

    /**
     * 设置用户的 openId 和应用信息
     *
     * @param openId         openId
     * @param gameId         gameId
     * @param accessToken    accessToken
     * @param platToken      platToken
     */
    public void setUserInfo(String openId, int gameId, String accessToken,
                            String platToken) {
        // The same openId and gameId go to the log reporter, and, with both tokens, to the
        // PrivilegeInfo singleton, which reportEvent and requestConfig also read.
        LogReporter.getInstance().configure(openId, gameId);

        PrivilegeInfo.getInstance().setAppInfo(openId, gameId, accessToken, platToken);
    }

    /**
     * 设置用户位置
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    public void setUserLocation(double latitude, double longitude) {
        PrivilegeInfo.getInstance().setLocation(latitude, longitude);
    }

    /**
     * 设置监听器
     *
     * @param listener 设置的回调监听
     */
    public void setListener(IGamePriorityListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * 设置接收Unity回调的对象名与方法名
     *
     * @param objectName unity3d对象名称
     * @param methodName 接收message的method名称
     */
    public void setLoadGameObject(String objectName, String methodName) {
        // There is no validation: passing null or empty for either name turns the Unity callback
        // path off.
        this.unityObjectName = objectName;
        this.unityMethodName = methodName;
    }

    /**
     * 设置进度监听器
     *
     * @param listener 设置进度监听器
     */
    public void setProgressListener(PriorityProgressListener listener) {
        if (listener != null) {
            this.progressListener = listener;
        }
    }

    /**
     * 获取游戏安全设备信息
     * <p>
     * 调用结果通过 { 回调 # IGamePriorityListener.onGetToken(String,
     * String, int, String) } 返回
     * <p>
     * 使用前请配置监听事件，使用 { 接口 # setListener(IGamePriorityListener) 或
     * 接口 # setLoadGameObject(String,String) }.
     */
    public void askPriority() {
        // On failure the code goes to notifyResult. ARG_CALLBACK_ABSENT means there is neither a
        // listener nor a Unity target, so that result reaches no one and only the log records it.
        int preconditionRet = checkPreconditions(true);
        if (preconditionRet == 0) {
            // This runs the precondition check a second time, and it passes again because nothing
            // changed in between.
            doSDKCheckAndAskPriority();
        } else {
            notifyResult(preconditionRet, "", 0, "");
        }
    }

    /**
     * 为可疑用户正常解锁设备
     */
    public void askUnlockSuspectedAccount() {
        // Uses the stored context, which is null if the constructor got null.
        SuspectAccountManager.getInstance(context).checkSuspectAccount();
    }

    /**
     * 清理设备上存储的数据
     */
    public void clearData() {
        PriorityController.getInstance(context).stop();
        PrefStore.clearPrefs("wzry");
        PrefStore.clearPrefs("igame_priority_sdk_pref_priority_info");
    }

    /**
     * 启动SDK检查并请求Token
     */
    public void doSDKCheckAndAskPriority() {
        // The progress message goes out before the check, so it is sent even when the check then
        // fails. Unlike askPriority, a failure here is only logged and never passed to
        // notifyResult.
        notifyProgress("SDK正在请求Token...");
        int preconditionRet = checkPreconditions(true);
        if (preconditionRet == 0) {
            /*
             * 启动控制器
             */
            PriorityController.getInstance(context).start(false);
        }
    }

    /**
     * 上报应用日志信息
     *
     * @param info 需要记录的信息
     */
    public void logAppInfo(String info) {
        // Sends the info right away through LogReporter, which the constructor initializes and
        // setUserInfo configures.
        LogReporter.getInstance().reportNow(2, info);
    }

    /**
     * 上报自定义事件
     *
     * @param key  Key
     * @param data 数据
     */
    public void reportEvent(String key, String data) {
        // The app id, version code and app key are read from PrivilegeInfo at call time, so
        // changes made before the call apply.
        ReportLauncher.launch(context, PrivilegeInfo.getInstance()
                .getAppId(), PrivilegeInfo.getInstance().getVersionCode(),
                PrivilegeInfo.getInstance().getAppKey(), key, data);
    }

    /**
     * getConfigInfo
     *
     * @param type          拉取配置文件类型
     * @param userId        userId
     * @param userToken     userToken
     * @param areaId        大区id
     * @param partitionPlat 用户平台
     * @param listener      获取配置文件回调，为空时使用默认回调
     */
    public void requestConfig(String type, String userId, String userToken, String areaId, int partitionPlat, IGameConfigListener listener) {
        // A null listener is replaced by a ConfigInfoReporter built around this instance, so the
        // request always has a callback.
        if (listener == null) {
            listener = new ConfigInfoReporter(this);
        }

        ConfigStarter.start(context, PrivilegeInfo.getInstance().getAppId(),
                PrivilegeInfo.getInstance().getVersionCode(),
                PrivilegeInfo.getInstance().getAppKey(), type, userId, userToken, areaId, partitionPlat, listener);
    }

    /**
     * Delivers a result to both channels independently. The Java listener gets onGetToken for code
     * 0, with the stored device id (empty if none) and empty strings for a missing token or
     * authUrl; any other code gets onFailed with the mapped text. The Unity object, if both names
     * are set, gets the same data as JSON.
     */
    protected void notifyResult(int code, String token, int expire, String msg) {
        String errMsg = changeToErrMsg(code);
        // msg carries the authorization URL, not an error message; the error text comes from
        // changeToErrMsg.
        String authUrl = msg;

        if (listener != null) {
            if (code == 0) {
                listener.onGetToken(PrefStore.getPrefOrDefault(
                        "igame_priority_sdk_pref_priority_key_device_id", "").getString(),
                        TextUtils.isEmpty(token) ? "" : token,
                        expire, TextUtils.isEmpty(authUrl) ? "" : authUrl);
            } else {
                listener.onFailed(code, errMsg);
            }
        }

        if (!TextUtils.isEmpty(unityObjectName) && !TextUtils.isEmpty(unityMethodName)) {
            // 补充一些返回参数
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("errCode", code);
                jsonData.put("errMsg", errMsg);
                // org.json drops a key whose value is null, so a null token or authUrl is left out
                // of the Unity JSON instead of being replaced with an empty string as on the Java
                // path.
                jsonData.put("token", token);
                jsonData.put("expire", expire);
                jsonData.put("deviceId", PrefStore.getPrefOrDefault(
                        "igame_priority_sdk_pref_priority_key_device_id", "").getString());
                jsonData.put("authUrl", authUrl);
            } catch (JSONException e) {
                SdkLog.logException(e);
            }
            // sendUnityMessage wraps this payload again, so Unity receives {"cmd":1,"data":"..."}
            // with this object as the escaped string.
            sendUnityMessage(1, jsonData.toString());
        }
    }

    /**
     * Does nothing until a progress listener is set.
     */
    protected void notifyProgress(String msg) {
        if (progressListener != null) {
            progressListener.onProgress(msg);
        }
    }
}
