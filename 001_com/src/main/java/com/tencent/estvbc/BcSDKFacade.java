/*
 * Static entry points a game calls to start the broadcasting SDK, open its plug-in panel, end a
 * broadcast, ask for broadcast status and fetch account data. init drives the shared InitState to
 * INITIALIZED or back to UNINITIALIZED through InitStarter's callback, and the other public calls
 * return early unless available() holds, so init must succeed first. Results go back to the game
 * as JSON strings with type, data and msg fields, sent to the engine's gameCaller when one is set
 * and to AndroidCaller. The account flow chains SDK init, an optional cleared login, token refresh
 * and an account-info lookup through callbacks, ending in one message to the game.
 */
package com.tencent.estvbc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bytedance.android.dy.sdk.api.InitializeListener;
import com.bytedance.android.openlive.broadcast.api.AccountAuthCallback;
import com.bytedance.android.openlive.broadcast.api.model.AccountInfoResp;
import com.bytedance.android.openlive.broadcast.api.model.Token;
import com.tencent.box.trackLite.Track;
import com.tencent.estv.shadow.dynamic.host.EnterCallback;
import com.tencent.estvbc.callback.DouyinTokenCallback;
import com.tencent.estvbc.host.Shadow;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskResult;
import com.google.gson.JsonObject;
import com.tencent.estvbc.manager.BroadcastingState;
import com.tencent.estvbc.manager.ESTGameData;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.manager.InitStarter;
import com.tencent.estvbc.manager.InitState;
import com.tencent.estvbc.manager.gamecaller.AndroidCaller;
import com.tencent.estvbc.shadow.common.PluginDataHolder;
import com.tencent.estvbc.utils.DouyinBCSManager;
import com.tencent.estvbc.utils.ESTPluginTool;
import com.tencent.estvbc.utils.ESTUtil;
import com.tencent.estvbc.utils.ForegroundCheck;
import com.tencent.estvbc.utils.InitChecker;
import com.tencent.estvbc.utils.L;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 对外的SDK接口类
 */
public class BcSDKFacade {
    /**
     * Values for the "status" field of the account callback: "0" is failure, "1" success; type "4"
     * marks that callback, while init results use type "3".
     */
    private static final String INIT_STATUS_FAILED_CALLBACK = "0";
    private static final String INIT_STATUS_SUCC_CALLBACK = "1";
    private static final String TYPE_NORMAL_CALLBACK = "4";
    private static final String TAG = BcConstants.LOG_PREFIX + "BcSDKFacade";

    /**
     * Holds the activity that opened the panel without keeping it alive; it starts empty and is
     * replaced in showPanel when foreground checking is registered.
     */
    public static WeakReference<Activity> activityWr = new WeakReference<>(null);

    /**
     * Stores params and starts the init flow unless a flow already succeeded or is running. A
     * changed user resets the state first, so init runs again for the new user. While the state is
     * INITIALIZING the call returns with no callback, and the game gets its answer from the flow
     * already running.
     */
    public static void init(Context context, String params, int initType) {
        Log.i(TAG, String.format("method init ,Context = %s, params = %s", context, params));
        //检查是否切换了登录用户
        if (InitChecker.isChangeUser(params, ESTGameData.getInstance().initParam)) {
            // This check runs before ESTGameData.init, so it compares the incoming params with the
            // initParam stored by the previous call.
            InitState.curState = InitState.UNINITIALIZED;
        }
        //存储数据
        ESTGameData.getInstance().init(params, initType);

        //如果当前已经初始化且成功，直接回调成功
        if (InitState.curState == InitState.INITIALIZED) {
            // Success is sent again on every repeat call, so a game that calls init twice still
            // gets a callback.
            Log.i(TAG, "sdk already initialized");
            initSuccessCallback();
            return;
        }

        if (InitState.curState == InitState.INITIALIZING) {
            Log.i(TAG, "sdk initializing");
            return;
        }
        //读取本地开关
        InitData.getInstance().localSwitch = ESTPluginTool.readLocalSwitch(context);
        //启动流程
        final long startTime = System.currentTimeMillis();
        InitStarter.start(context, new FlowTaskResult<InitData>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                //切换状态
                InitState.curState = InitState.UNINITIALIZED;
                ESTUtil.debugToast(context, "初始化失败, code = " + errorCode + ", msg = " + errorMsg);
                // "-1" marks failure and "0" success in the event params; code and message are
                // joined by a space, e.g. code 5 and "timeout" give "5 timeout".
                Track.getInstance().event("box_tv_initial", Track.getInstance().buildAdditionParamsMap("-1", (System.currentTimeMillis() - startTime) + "", errorCode + " " + errorMsg));
                initFailCallback(errorCode, errorMsg);
            }

            @Override
            public void onResult(InitData data) {
                //切换工作状态
                InitState.curState = InitState.INITIALIZED;
                // A successful init resets the broadcasting state, so showPanel is not blocked by
                // an earlier BROADCASTING value.
                PluginDataHolder.getInstance().broadcastingState = BroadcastingState.UNBROADCASTED;
                ESTUtil.debugToast(context, "初始化成功");
                // Copies the engine caller into the shared holder, so it has the same caller the
                // callbacks here use.
                PluginDataHolder.getInstance().gameCaller = ESTGameData.getInstance().gameCaller;

                Track.getInstance().event("box_tv_initial", Track.getInstance().buildAdditionParamsMap("0", (System.currentTimeMillis() - startTime) + "", ""));

                initSuccessCallback();
            }
        });
    }


    /**
     * Sends type "3", data "0" and a msg that is itself a JSON string, e.g. code 7 and message "x"
     * give msg {"errorCode":"7","errorMsg":"x"}.
     */
    private static void initFailCallback(int errorCode, String errorMsg) {
        try {
            JsonObject callObject = new JsonObject();
            callObject.addProperty("type", "3");
            callObject.addProperty("data", "0");
            JsonObject dataObj = new JsonObject();
            dataObj.addProperty("errorCode", errorCode + "");
            dataObj.addProperty("errorMsg", errorMsg);
            callObject.addProperty("msg", dataObj.toString());
            // The engine's caller is notified when one was set, a plain-Android host always.
            // Errors are logged, never thrown to the game.
            if (ESTGameData.getInstance().gameCaller != null) {
                ESTGameData.getInstance().gameCaller.call(callObject.toString());
            }
            AndroidCaller.getInstance().call(callObject.toString());
        } catch (Exception e) {
            L.e(TAG, "initFailCallback error : " + e.getMessage());
        }
    }


    /**
     * Same message with data "1"; libraryDir is added only when the init flow set it, so the game
     * must treat that field as optional.
     */
    private static void initSuccessCallback() {
        try {
            JsonObject callObject = new JsonObject();
            callObject.addProperty("type", "3");
            callObject.addProperty("data", "1");
            callObject.addProperty("msg", "初始化成功");
            if (InitData.getInstance().libraryDir != null) {
                callObject.addProperty("libraryDir", InitData.getInstance().libraryDir.getAbsolutePath());
            }
            if (ESTGameData.getInstance().gameCaller != null) {
                ESTGameData.getInstance().gameCaller.call(callObject.toString());
            }
            AndroidCaller.getInstance().call(callObject.toString());
        } catch (Exception e) {
            L.e(TAG, "initSuccessCallback error : " + e.getMessage());
        }
    }

    /**
     * True only after a successful init and, when init params exist, only when adultType is
     * exactly "2"; a null initParam counts as allowed, while any other adultType, null included,
     * makes the public calls that check this return early.
     */
    public static boolean available() {
        L.d(TAG, "method available, InitState：" + InitState.curState);
        return InitState.curState == InitState.INITIALIZED &&
                (ESTGameData.getInstance().initParam == null || "2".equals(ESTGameData.getInstance().initParam.adultType));
    }

    @Deprecated
    public static void initUnityDemoSetting(Context context, String params) {
        // Does nothing but log a warning.
        Log.w(TAG, "initUnityDemoSetting is deprecated, Do not use!!!");
    }

    /**
     * Opens the plug-in's entry activity, passing entry_type from recordParam in a Bundle. Returns
     * silently when not available or while broadcasting. Bad JSON is only logged: the Bundle then
     * lacks entry_type, and the raw recordParam is still stored.
     */
    public static void showPanel(Context context, String recordParam) {
        Log.d(TAG, String.format("method showPanel ,Context = %s, params = %s productId = %s",
                context, recordParam, PluginDataHolder.getInstance().broadcastingProductId));
        if (!available()) {
            return;
        }
        // A broadcast in progress blocks opening the panel again.
        if (PluginDataHolder.getInstance().broadcastingState == BroadcastingState.BROADCASTING) {
            Log.d(TAG, "method showPanel, BroadcastingState = " + PluginDataHolder.getInstance().broadcastingState);
            return;
        }
        Bundle data = new Bundle();
        try {
            JSONObject obj = new JSONObject(recordParam);
            // optInt gives 0 when entry_type is missing or not a number.
            int entryType = obj.optInt("entry_type");
            data.putInt("entry_type", entryType);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "showPanel, parse json error : " + e.getMessage());
        }

        PluginDataHolder.getInstance().recordParam = recordParam;
        // The product being broadcast becomes the current product before the plug-in starts.
        PluginDataHolder.getInstance().productId = PluginDataHolder.getInstance().broadcastingProductId;
        // The panel opens only when the server config value is the string "1".
        // With every product on H5 the init flow stops before the plug-in is fetched, so there is
        // no panel to open.
        if (InitData.getInstance().pluginZipFile != null
                && "1".equals(ESTUtil.getCfg(PluginDataHolder.getInstance().authBean, "kaibo_switch"))) {
            try {
                // With a non-Activity context the game activity is looked up by reflection; a null
                // result from that lookup fails the instanceof test below.
                Activity activity = context instanceof Activity ? (Activity) context : getGameActivity();
                if (activity instanceof Activity) {
                    L.d(TAG, "register foreground check");
                    activityWr = new WeakReference<>(activity);
                    // Registered on the Application and removed in finishBroadcasting; a failure
                    // here is only logged and the panel still opens.
                    ForegroundCheck.getInstance().init(activity.getApplication());
                } else {
                    L.e(TAG, "register foreground check failed");
                }
            } catch (Exception e) {
                L.e(TAG, "register foreground error : " + e.getMessage());
            }
            // Starts the entry activity from the plug-in zip with the Bundle built above.
            Shadow.startActivity(context, InitData.getInstance().pluginZipFile, BcConstants.INTENT.BROADCAST_ENTRY_ACTIVITY, data);
        } else {
            Log.e(TAG, "showPanel failed, kaibo_switch is closed");
        }
    }


    /**
     * Asks the plug-in to end the broadcast and returns true once the call was handed off, not
     * when it is done, since the callback only logs. Returns false when the state is not
     * BROADCASTING or callMethod throws.
     */
    public static boolean finishBroadcasting(Context context, String data) {
        if (PluginDataHolder.getInstance().broadcastingState != BroadcastingState.BROADCASTING) {
            L.d(TAG, "method finishBroadcasting, BroadcastingState = " + PluginDataHolder.getInstance().broadcastingState);
            return false;
        }
        try {
            L.d(TAG, "method finishBroadcasting real exec");
            Shadow.callMethod(context, BcConstants.GAMENOTIFY.GAMENOTIFY_CLASS, BcConstants.GAMENOTIFY.GAMENOTIFY_FINISH_BROADCASTING, data, new EnterCallback() {
                @Override
                public void onShowLoadingView(View view) {
                    L.d(TAG, "method finishBroadcasting onShowLoadingView ");
                }

                @Override
                public void onCloseLoadingView() {
                    L.d(TAG, "method finishBroadcasting onCloseLoadingView ");
                }

                @Override
                public void onLoadComplete(Map<String, Object> map) {
                }

                @Override
                public void onEnterComplete() {
                    L.d(TAG, "method finishBroadcasting onEnterComplete ");
                }

                @Override
                public void onEnterError(String error) {
                    L.d(TAG, "method finishBroadcasting onEnterError :  " + error);
                }
            });
            try {
                // Foreground checking is removed only when the caller passes an Activity; with any
                // other context the check registered in showPanel stays on.
                if (context instanceof Activity) {
                    L.d(TAG, "unregister foreground check");
                    ForegroundCheck.getInstance().unInit(((Activity) context).getApplication());
                }
            } catch (Exception e) {
                L.e(TAG, "register foreground error : " + e.getMessage());
            }
            return true;
        } catch (Exception e) {
            L.e(TAG, "method finishBroadcasting err, message= " + e.getMessage());
        }
        return false;
    }

    /**
     * Calls the plug-in with an empty argument and no callback, so nothing comes back here and
     * errors are only logged.
     */
    public static void getBroadcastingStatus(Context context) {
        L.d(TAG, "call getBroadcastingStatus");
        if (!available()) {
            Log.d(TAG, "method getBroadcastingStatus, available is false");
            return;
        }
        try {
            Shadow.callMethod(context, BcConstants.GAMENOTIFY.GAMENOTIFY_CLASS, BcConstants.GAMENOTIFY.GAMENOTIFY_GET_BROADCAST_STATUS, "", null);
        } catch (Exception e) {
            L.e(TAG, "method getBroadcastingStatus error, message: " + e.getMessage());
        }
    }

    /**
     * Fetches account data without clearing the login first. Unlike reAuthGetDouyinAccountData,
     * its early returns send no callback to the game.
     */
    public static void getDouyinAccountData(final Context context) {
        Log.d(TAG, "method getDouyinAccountData");
        if (!available()) {
            Log.d(TAG, "method getDouyinAccountData, available is false");
            return;
        }
        Activity activity = context instanceof Activity ? (Activity) context : getGameActivity();
        if (activity == null) {
            Log.d(TAG, "method getDouyinAccountData, activity is null");
            return;
        }
        doInitDouyinSdk(activity, false);
    }

    /**
     * Same flow, but the login is cleared first; the early exits here still send a failed
     * callback, so the game gets an answer on them too.
     */
    public static void reAuthGetDouyinAccountData(Context context) {
        Log.d(TAG, "method reAuthDouyinThenGetAccountData");
        if (!available()) {
            Log.d(TAG, "method reAuthDouyinThenGetAccountData, available is false");
            buildDouyinAccountCallback(null);
            return;
        }
        Activity activity = context instanceof Activity ? (Activity) context : getGameActivity();
        if (activity == null) {
            Log.d(TAG, "method reAuthDouyinThenGetAccountData, activity is null");
            buildDouyinAccountCallback(null);
            return;
        }
        doInitDouyinSdk(activity, true);
    }

    /**
     * Calls a static getActivity on the named game activity class by reflection; returns null when
     * the class or method is missing, the call throws, or the result is not an Activity.
     */
    private static Activity getGameActivity() {
        Activity activity = null;
        try {
            Method method = Class.forName("com.evrivel.ue4.GameActivity")
                    .getDeclaredMethod("getActivity");
            Object instance = method.invoke(null);
            if (instance instanceof Activity) {
                activity = (Activity) instance;
            } else {
                Log.e(TAG, "getGameActivity error, instance is not Activity");
            }
        } catch (Exception e) {
            Log.e(TAG, "getGameActivity error, msg = " + e.getMessage());
        }
        return activity;
    }

    /**
     * Initializes the SDK only while isHasInit is false, then goes on to the login check; hasInit
     * is set only in the success callback. initBroadcast is called right after init is requested,
     * without waiting for its callback.
     */
    private static void doInitDouyinSdk(final Activity activity, final boolean needLogin) {
        if (!DouyinBCSManager.getInstance().isHasInit()) {
            DouyinBCSManager.getInstance().init(activity.getApplication(), new InitializeListener() {
                @Override
                public void onInitializeSuccess() {
                    Log.d(TAG, "method getDouyinAccountData, douyin init success");
                    DouyinBCSManager.getInstance().setHasInit(true);
                    checkWhetherToLoginInDouyin(activity, needLogin);
                }

                @Override
                public void onInitializeFail(int code) {
                    Log.d(TAG, "method getDouyinAccountData, douyin init fail, code = " + code);
                    // An init failure ends the flow with a failed callback, so the login check
                    // never runs.
                    buildDouyinAccountCallback(null);
                }
            });
            DouyinBCSManager.getInstance().initBroadcast();
        } else {
            checkWhetherToLoginInDouyin(activity, needLogin);
        }
    }

    /**
     * Without needLogin the stored token is used as is. With needLogin the login is cleared first;
     * if the SDK still reports authorization the token is fetched directly, otherwise an
     * interactive login runs and the token is fetched after it succeeds. Each branch ends in
     * buildDouyinAccountCallback, with null meaning failure.
     */
    private static void checkWhetherToLoginInDouyin(final Activity activity, boolean needLogin) {
        Log.d(TAG, "method getDouyinAccountData, clearLogin = " + needLogin);
        if (!needLogin) {
            doGetDouyinToken(new DouyinTokenCallback() {
                @Override
                public void onSuccess(Token token) {
                    buildDouyinAccountCallback(token);
                }

                @Override
                public void onFail() {
                    buildDouyinAccountCallback(null);
                }
            });
            return;
        }
        DouyinBCSManager.getInstance().quitLogin();
        if (DouyinBCSManager.getInstance().isAuthorized()) {
            doGetDouyinToken(new DouyinTokenCallback() {
                @Override
                public void onSuccess(Token token) {
                    buildDouyinAccountCallback(token);
                }

                @Override
                public void onFail() {
                    buildDouyinAccountCallback(null);
                }
            });
        } else {
            DouyinBCSManager.getInstance().login(activity, true, new AccountAuthCallback() {
                @Override
                public void onFailed(int code, String message) {
                    Log.d(TAG, "method getDouyinAccountData, login failed, code = " + code + " message = " + message);
                    buildDouyinAccountCallback(null);
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "method getDouyinAccountData, login succeed");
                    doGetDouyinToken(new DouyinTokenCallback() {
                        @Override
                        public void onSuccess(Token token) {
                            buildDouyinAccountCallback(token);
                        }

                        @Override
                        public void onFail() {
                            buildDouyinAccountCallback(null);
                        }
                    });
                }
            });
        }
    }

    /**
     * expireAt is compared with System.currentTimeMillis, so it is read as epoch milliseconds:
     * expireAt 1000 at time 2000 triggers a refresh, while a later expireAt returns the token at
     * once. A null token or a failed refresh calls onFail.
     */
    private static void doGetDouyinToken(DouyinTokenCallback callback) {
        Token token = DouyinBCSManager.getInstance().getAccessToken();
        Log.d(TAG, "method getDouyinAccountData, token = " + token);
        if (token != null) {
            if (token.expireAt < System.currentTimeMillis()) {
                DouyinBCSManager.getInstance().refreshAccessToken(new AccountAuthCallback() {
                    @Override
                    public void onFailed(int code, String message) {
                        Log.d(TAG, "method getDouyinAccountData, refresh accessToken failed, code = "
                                + code + " message = " + message);
                        callback.onFail();
                    }

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "method getDouyinAccountData, refresh accessToken succeed");
                        // The refreshed token is read back from the manager because the callback
                        // carries none; a null result still counts as failure.
                        Token token1 = DouyinBCSManager.getInstance().getAccessToken();
                        if (token1 != null) {
                            callback.onSuccess(token1);
                        } else {
                            Log.e(TAG, "method getDouyinAccountData, token is null");
                            callback.onFail();
                        }
                    }
                });
            } else {
                Log.d(TAG, "method getDouyinAccountData, get token success, openid: " + token.openId);
                callback.onSuccess(token);
            }
        } else {
            Log.e(TAG, "method getDouyinAccountData, token is null");
            callback.onFail();
        }
    }

    /**
     * Builds the account message on a new thread, where getAccountInfo is called, then posts
     * delivery to the main looper so both callers run on the main thread.
     */
    private static void buildDouyinAccountCallback(final Token token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isOk = false;
                    final JsonObject callObject = new JsonObject();
                    JsonObject dataObj = new JsonObject();
                    dataObj.addProperty("type", "getDouyinAccountData");
                    // A null token means an earlier step failed, so no account lookup is made.
                    if (token == null) {
                        dataObj.addProperty("status", INIT_STATUS_FAILED_CALLBACK);
                    } else {
                        AccountInfoResp accountInfo = DouyinBCSManager.getInstance().getAccountInfo();
                        if (accountInfo != null) {
                            if (accountInfo.statusCode == 0) {
                                // Success needs nickname, large avatar, openId and access token
                                // all non-empty; any blank one turns a statusCode 0 reply into a
                                // failure.
                                if (!TextUtils.isEmpty(accountInfo.nickName) && !TextUtils.isEmpty(accountInfo.avatarLarge) &&
                                        !TextUtils.isEmpty(token.openId) && !TextUtils.isEmpty(token.accessToken)) {
                                    isOk = true;
                                    dataObj.addProperty("status", INIT_STATUS_SUCC_CALLBACK);
                                    dataObj.addProperty("nickname", accountInfo.nickName);
                                    dataObj.addProperty("avatar", accountInfo.avatarLarge);
                                    dataObj.addProperty("openid", token.openId);
                                    dataObj.addProperty("access_token", token.accessToken);
                                    Log.d(TAG, "method getDouyinAccountData success, nikename = " + accountInfo.nickName +
                                            ", avatar_large = " + accountInfo.avatarLarge + ", openid = " + token.openId);
                                } else {
                                    dataObj.addProperty("status", INIT_STATUS_FAILED_CALLBACK);
                                    Log.e(TAG, "method getDouyinAccountData failed, nikename = " + accountInfo.nickName +
                                            ", avatar_large = " + accountInfo.avatarLarge + ", openid = " + token.openId +
                                            ", has access_token = " + !TextUtils.isEmpty(token.accessToken));
                                }
                            } else {
                                // 4019002 is logged as an unauthorized user, but the reply is the
                                // same failure as for any other nonzero code.
                                if (accountInfo.statusCode == 4019002) {
                                    dataObj.addProperty("status", INIT_STATUS_FAILED_CALLBACK);
                                    Log.e(TAG, "method getDouyinAccountData, get account info failed because user unauthorized");
                                } else {
                                    dataObj.addProperty("status", INIT_STATUS_FAILED_CALLBACK);
                                    Log.e(TAG, "method getDouyinAccountData, get account info failed, code = "
                                            + accountInfo.statusCode + ", message = " + accountInfo.prompts);
                                }
                            }
                        } else {
                            dataObj.addProperty("status", INIT_STATUS_FAILED_CALLBACK);
                            Log.e(TAG, "method getDouyinAccountData, account info is null");
                        }
                    }
                    // The message is type "4", data as a nested JSON string whose own type field
                    // names the request, and a short success or failure msg.
                    callObject.addProperty("type", TYPE_NORMAL_CALLBACK);
                    callObject.addProperty("data", dataObj.toString());
                    callObject.addProperty("msg", isOk ? "获取成功" : "获取失败");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (ESTGameData.getInstance().gameCaller != null) {
                                ESTGameData.getInstance().gameCaller.call(callObject.toString());
                            }
                            AndroidCaller.getInstance().call(callObject.toString());
                        }
                    });
                } catch (Exception e) {
                    // An exception here means no callback reaches the game; it is only logged.
                    Log.e(TAG, "method getDouyinAccountData, error: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 更新启动参数（adultType、nickName、avatarUrl），为空的字段不覆盖
     */
    public static void updateStartParams(String params) {
        // optString gives an empty string for a missing key, so absent fields are skipped by the
        // isEmpty checks; a null initParam throws on the first write, and that is only logged.
        L.d(TAG, String.format("method updateStartParams, params = %s", params));
        if (TextUtils.isEmpty(params)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(params);
            String adultType = obj.optString("adultType");
            if (!TextUtils.isEmpty(adultType)) {
                PluginDataHolder.getInstance().initParam.adultType = adultType;
            }
            String nickName = obj.optString("nickName");
            if (!TextUtils.isEmpty(nickName)) {
                PluginDataHolder.getInstance().initParam.nickName = nickName;
            }
            String avatarUrl = obj.optString("avatarUrl");
            if (!TextUtils.isEmpty(avatarUrl)) {
                PluginDataHolder.getInstance().initParam.avatarUrl = avatarUrl;
            }
        } catch (Exception e) {
            L.e(TAG, "method updateStartParams err, message= " + e.getMessage());
        }
    }
}
