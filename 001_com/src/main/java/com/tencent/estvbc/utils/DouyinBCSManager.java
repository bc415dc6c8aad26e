/*
 * Wraps the Douyin broadcast SDK in one lazily built singleton that guards every SDK call with a
 * hasInit flag, which only setHasInit changes. init reads the app ids and client key from the
 * plugin's appConfig JSON and hands them, with the plugin version, to DouYinSDK. After that, the
 * token, account, login and live-room calls forward to DouyinBroadcastApi. startBroadcast opens
 * the SDK's game-broadcast dialog and turns each dialog callback into a JSON string tagged with a
 * typeCode, sent to the host through Shadow.callMethod. The "more" dialog, the danmaku switch and
 * the tips text are kept as instance state between those callbacks and the getters at the end.
 */
package com.tencent.estvbc.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.android.dy.sdk.DouYinSDK;
import com.bytedance.android.dy.sdk.api.InitializeListener;
import com.bytedance.android.dy.sdk.api.SdkInitConfig;
import com.bytedance.android.dy.sdk.api.privacy.DYPrivacyConfig;
import com.bytedance.android.openlive.broadcast.DouyinBroadcastApi;
import com.bytedance.android.openlive.broadcast.api.AccountAuthCallback;
import com.bytedance.android.openlive.broadcast.api.IBroadcastDialogCallback;
import com.bytedance.android.openlive.broadcast.api.model.AccountInfoResp;
import com.bytedance.android.openlive.broadcast.api.model.EndLiveResp;
import com.bytedance.android.openlive.broadcast.api.model.ResumeLiveResp;
import com.bytedance.android.openlive.broadcast.api.model.StartLiveResp;
import com.bytedance.android.openlive.broadcast.api.model.Token;
import com.tencent.estvbc.callback.DouyinAccountDataCallback;
import com.tencent.estvbc.callback.DouyinTokenCallback;
import com.tencent.estvbc.host.Shadow;
import com.tencent.estvbc.shadow.common.CommonInfo;
import com.tencent.estvbc.shadow.common.PluginDataHolder;
import com.tencent.estvbc.view.DouyinMoreDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DouyinBCSManager {
    private static final String TAG = "DouyinBCSManager";

    private static final int DOUYIN_OFFLINE_TYPE_ABNORMAL = 0x1; // 下线类型：异常
    private static final int DOUYIN_OFFLINE_TYPE_BANNED = 0x2;   // 下线类型：封禁

    // 抖音直播回调类型，通过 typeCode 传给开播宿主
    private static final int DOUYIN_BROADCAST_ON_RESULT = 0x0;          // 开播结果
    private static final int DOUYIN_BROADCAST_ON_CONTINUE = 0x1;        // 继续开播结果
    private static final int DOUYIN_BROADCAST_ON_CANCEL = 0x2;          // 开播取消
    private static final int DOUYIN_BROADCAST_ON_EVENT = 0x3;           // 开播事件
    private static final int DOUYIN_BROADCAST_ON_CLOSE = 0x4;           // 关闭
    private static final int DOUYIN_BROADCAST_ON_ERROR = -0x1;          // 开播失败

    private boolean hasInit = false; // 是否已经初始化

    // 抖音弹幕开关
    private boolean douyinTextSwitch = false;
    // 抖音弹幕提示语
    private String douyinTextTips = "";


    // 抖音游戏直播页面弹框实例
    private DouyinMoreDialog dialog;

    private DouyinBCSManager() {
    }

    /**
     * The nested Holder class is initialised by the JVM the first time this runs, so exactly one
     * instance is built, lazily and without explicit locking.
     */
    public static DouyinBCSManager getInstance() {
        return DouyinBCSManager.Holder.INSTANCE;
    }

    private static final class Holder {
        private static final DouyinBCSManager INSTANCE = new DouyinBCSManager();
    }

    /**
     * init leaves hasInit unchanged, so this is the only way the guards in the other methods ever
     * start passing.
     */
    public void setHasInit(boolean hasInit) {
        this.hasInit = hasInit;
    }

    /**
     * Does nothing once hasInit is true, and never sets it itself; that is left to setHasInit.
     * Reports a failure (-1) when appConfig or pluginVersion is missing or the JSON fails to parse.
     */
    public void init(Application application, InitializeListener initializeListener) {
        // A second call after setHasInit(true) is a silent no-op, and the listener is not called
        // again.
        if (!hasInit) {
            String appConfig = PluginDataHolder.getInstance().appConfig;
            if (TextUtils.isEmpty(appConfig)) {
                L.d(TAG, "call douyin init, appConfig is empty");
                initializeListener.onInitializeFail(-1);
                return;
            }
            final CommonInfo commonInfo = PluginDataHolder.getInstance().commonInfo;
            if (commonInfo == null || TextUtils.isEmpty(commonInfo.pluginVersion)) {
                L.d(TAG, "call douyin init, commonInfo.pluginVersion is empty");
                initializeListener.onInitializeFail(-1);
                return;
            }

            try {
                JSONObject appConfigJson = new JSONObject(appConfig);
                // Missing keys do not fail: optLong yields 0 and optString yields "", so a config
                // without "douyin_bcs_appid" passes the appid "0" to the SDK.
                long douyinBcsAppid = appConfigJson.optLong("douyin_bcs_appid");
                long douyinWebcastAppid = appConfigJson.optLong("douyin_webcast_appid");
                String douyinClientKey = appConfigJson.optString("douyin_clientkey");
                L.d(TAG, "douyinBcsAppid = " + douyinBcsAppid
                        + " douyinWebcastAppid = " + douyinWebcastAppid
                        + " douyinClientKey = " + douyinClientKey
                        + " pluginVersion = " + commonInfo.pluginVersion);

                // pluginVersion is passed twice, once as text and once parsed to a long; for
                // example "105" becomes both "105" and 105L.
                DouYinSDK.getInstance().init(
                        new SdkInitConfig.Builder(application, String.valueOf(douyinBcsAppid), douyinClientKey, commonInfo.pluginVersion, Long.parseLong(commonInfo.pluginVersion))
                                .privacyConfig(new DYPrivacyConfig.Builder().build()) //配置隐私
                                .authInjection(null)//配置 auth 能力注入
                                .isInitBroadcast(true)//初始化直播
                                .initBroadcastOnly(true)
                                .initializeListener(initializeListener)//初始化结果回调监听
                                .isNightMode(false)
                                .build());
            } catch (JSONException jsonException) {
                L.e(TAG, "init douyin sdk failed, error: " + jsonException.getMessage());
                // Only a malformed appConfig reaches here; the listener then receives the same -1
                // code as the empty-config and empty-version checks above.
                initializeListener.onInitializeFail(-1);
            }
        }
    }

    public boolean isHasInit() {
        return hasInit;
    }

    /**
     * Calls the SDK only once it is initialised.
     */
    public void initBroadcast(){
        if (hasInit) {
            DouYinSDK.getInstance().startBroadcast();
        }
    }

    /**
     * Returns null before initialisation; getRealDouyinToken treats that null as a failure.
     */
    public Token getAccessToken() {
        if (!hasInit) {
            L.d(TAG, "douyin sdk initializing");
            return null;
        }

        return DouyinBroadcastApi.getAccessToken();
    }

    /**
     * 判断是否已授权
     */
    public boolean isAuthorized() {
        if (!hasInit) {
            L.d(TAG, "douyin sdk initializing");
            return false;
        }

        return DouyinBroadcastApi.isAuthorized();
    }

    public AccountInfoResp getAccountInfo() {
        if (!hasInit) {
            L.d(TAG, "douyin sdk initializing");
            return null;
        }

        return DouyinBroadcastApi.getAccountInfo();
    }

    public void getDouyinAccountData(DouyinAccountDataCallback callback) {
        // Unlike the other guards this one only logs and goes on. The uninitialised case still
        // ends in callback.onFail, because getAccessToken returns null.
        if (!hasInit) {
            L.d(TAG, "douyin sdk initializing");
        }

        getRealDouyinToken(new DouyinTokenCallback() {
            @Override
            public void onSuccess(Token token) {
                // The account lookup runs on a new thread, so success and account-level failures
                // reach the callback off the caller's thread. Token failures are reported on
                // whichever thread getRealDouyinToken's callback runs on.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AccountInfoResp accountInfoResp = DouyinBCSManager.getInstance().getAccountInfo();
                        if (accountInfoResp != null) {
                            // statusCode=0 成功，statusCode=4019002 当前用户未授权
                            if (accountInfoResp.statusCode == 0) {
                                callback.onSuccess(token, accountInfoResp);
                            } else if (accountInfoResp.statusCode == 4019002) {
                                callback.onFail();
                                L.e(TAG, "callHostMethod error, method = getDouyinAccountData, get account info failed because user unauthorized");
                            } else {
                                callback.onFail();
                                L.e(TAG, "callHostMethod error, method = getDouyinAccountData, get account info failed, code = " + accountInfoResp.statusCode
                                        + ", message = " + accountInfoResp.prompts);
                            }
                        } else {
                            callback.onFail();
                            L.e(TAG, "callHostMethod error, method = getDouyinAccountData, account info is null");
                        }
                    }
                }).start();
            }

            @Override
            public void onFail() {
                callback.onFail();
            }
        });
    }

    /**
     * Hands the cached token straight through while expireAt has not passed
     * System.currentTimeMillis(). Otherwise it refreshes first and reads the token again. For
     * example, expireAt 1000 with a current time of 2000 takes the refresh path.
     */
    private void getRealDouyinToken(DouyinTokenCallback callback) {
        Token token = getInstance().getAccessToken();
        if (token != null) {
            // The comparison is strict, so a token whose expireAt equals the current time is still
            // used as is.
            if (token.expireAt < System.currentTimeMillis()) {
                getInstance().refreshAccessToken(new AccountAuthCallback() {
                    @Override
                    public void onSuccess() {
                        // The refreshed token is read back from the SDK rather than taken from the
                        // callback, which carries no token.
                        Token newToken = getInstance().getAccessToken();
                        if (newToken != null) {
                            callback.onSuccess(newToken);
                        } else {
                            L.e(TAG, "callHostMethod error, method = getDouyinAccountData, token is null");
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        L.e(TAG, "callHostMethod error, method = getDouyinAccountData, refresh access token failed, code = " + code
                                + ", message = " + message);
                        callback.onFail();
                    }
                });
            } else {
                callback.onSuccess(token);
            }
        } else {
            L.e(TAG, "callHostMethod error, method = getDouyinAccountData, token is null");
            callback.onFail();
        }
    }

    public void quitLogin() {
        if (!hasInit) {
            L.d(TAG, "douyin sdk initializing");
            return;
        }

        DouyinBroadcastApi.quitLogin();
    }

    /**
     * Returns null when uninitialised, so callers must handle a null EndLiveResp as well as the
     * SDK's own result.
     */
    public EndLiveResp turnOffBroadcast(String roomId) {
        if (!hasInit) {
            L.d(TAG, "douyin sdk initializing");
            return null;
        }

        return DouyinBroadcastApi.turnOffBroadcast(roomId);
    }

    // 刷新 accessToken
    public void refreshAccessToken(AccountAuthCallback authCallback) {
        // When uninitialised, authCallback is never invoked at all, neither onSuccess nor
        // onFailed.
        if (!hasInit) {
            L.d(TAG, "douyin sdk initializing");
            return;
        }

        DouyinBroadcastApi.refreshToken(authCallback);
    }

    /**
     * 业务登录入口
     */
    public void login(Activity activity, boolean requireGameLinkScope, AccountAuthCallback callback) {
        if (!hasInit) {
            L.d(TAG, "douyin sdk initializing");
            return;
        }

        L.d(TAG, "==========real douyin sdk login exec=======");
        L.d(TAG, "douyin requireGameLinkScope = " + requireGameLinkScope);

        // requireGameLinkScope is forwarded unchanged, while the two flags before it are always
        // true. As in refreshAccessToken, the callback is not called when the guard returns early.
        DouyinBroadcastApi.login(activity, true, true, requireGameLinkScope, callback);
    }

    /**
     * 启动带有 Activity 的 Dialog
     */
    public void startBroadcast(Activity activity, String paramsStr) {
        if (!hasInit) {
            L.d(TAG, "douyin sdk initializing");
            return;
        }
        L.d(TAG, "startBroadcast params: " + paramsStr);

        // Stays false when paramsStr is not valid JSON. In that case douyinTextSwitch and
        // douyinTextTips keep whatever an earlier call stored.
        boolean openDouyinBanner = false;
        try {
            JSONObject jsonObject = new JSONObject(paramsStr);
            // Only the exact string "1" enables an option; "0", "true" or a missing key all give
            // false.
            openDouyinBanner = TextUtils.equals("1", jsonObject.optString("kaibo_douyin_banner"));
            douyinTextSwitch = TextUtils.equals("1", jsonObject.optString("kaibo_text_switch"));
            douyinTextTips = jsonObject.optString("kaibo_text_tips");
        } catch (JSONException e) {
        }
        // A single JSON object is created per startBroadcast call and filled in by every callback
        // below before it is serialised and sent.
        JSONObject resultJson = new JSONObject();
        Map<String, String> map = new HashMap<>();
        // The banner choice is translated back to "1" or "0" for the SDK; for example,
        // kaibo_douyin_banner "1" becomes enable_banner_setting "1".
        map.put("enable_banner_setting", openDouyinBanner ? "1" : "0");
        //抖音游戏直播宿主布局
        L.d(TAG, "============= real douyin sdk startBroadcast exec ============");
        DouyinBroadcastApi.startGameBroadcastWithDialog(activity, map, new IBroadcastDialogCallback() {
            @Override
            public boolean canAttach(Activity activity) {
                // Answers true for every Activity it is asked about.
                return true;
            }

            /**
             * 继续上次直播的结果
             */
            @Override
            public void onContinueResult(ResumeLiveResp resumeLiveResp) {
                try {
                    // A null response is reported to the host as an error payload, with typeCode
                    // and errorCode both -1, instead of being dropped.
                    if (resumeLiveResp == null) {
                        L.e(TAG, "callHostMethod error, method = douyinStartBroadcast, error = resumeLiveResp is null");
                        resultJson.put("typeCode", DOUYIN_BROADCAST_ON_ERROR);
                        resultJson.put("errorCode", DOUYIN_BROADCAST_ON_ERROR);
                        resultJson.put("errorMessage", "resumeLiveResp为空，无法开播");
                    } else {
                        resultJson.put("typeCode", DOUYIN_BROADCAST_ON_CONTINUE);
                        resultJson.put("statusCode", resumeLiveResp.statusCode);
                        resultJson.put("prompts", resumeLiveResp.prompts);
                        resultJson.put("openRoomId", resumeLiveResp.openRoomId);
                        resultJson.put("pushUrl", resumeLiveResp.pushUrl);
                        resultJson.put("extraParams", resumeLiveResp.extraParams);
                    }
                    // The host is notified on both branches, so it always learns the outcome of a
                    // resume attempt.
                    callShadowMethodStartBroadcast(activity, resultJson.toString());
                } catch (JSONException e) {
                    L.e(TAG, "startGameBroadcastWithDialog onContinueResult error = " + e.getMessage());
                }
            }

            /**
             * 新开直播的结果
             */
            @Override
            public void onCreateResult(StartLiveResp startLiveResp) {
                try {
                    // Mirrors onContinueResult, but a new room sends rtmpPushUrl where a resumed
                    // one sends pushUrl, and the typeCode is 0 instead of 1.
                    if (startLiveResp == null) {
                        L.e(TAG, "callHostMethod error, method = douyinStartBroadcast, error = startLiveResp is null");
                        resultJson.put("typeCode", DOUYIN_BROADCAST_ON_ERROR);
                        resultJson.put("errorCode", DOUYIN_BROADCAST_ON_ERROR);
                        resultJson.put("errorMessage", "startLiveResp为空，无法开播");
                    } else {
                        resultJson.put("typeCode", DOUYIN_BROADCAST_ON_RESULT);
                        resultJson.put("statusCode", startLiveResp.statusCode);
                        resultJson.put("prompts", startLiveResp.prompts);
                        resultJson.put("openRoomId", startLiveResp.openRoomId);
                        resultJson.put("rtmpPushUrl", startLiveResp.rtmpPushUrl);
                        resultJson.put("extraParams", startLiveResp.extraParams);
                    }
                    callShadowMethodStartBroadcast(activity, resultJson.toString());
                } catch (JSONException e) {
                    L.e(TAG, "startGameBroadcastWithDialog onCreateResult error = " + e.getMessage());
                }
            }

            /**
             * 开播错误
             */
            @Override
            public void onError(int errorCode, String errorMessage) {
                try {
                    // The SDK's own errorCode and errorMessage are passed through unchanged,
                    // unlike the fixed -1 used for null responses.
                    resultJson.put("typeCode", DOUYIN_BROADCAST_ON_ERROR);
                    resultJson.put("errorCode", errorCode);
                    resultJson.put("errorMessage", errorMessage);
                    callShadowMethodStartBroadcast(activity, resultJson.toString());
                } catch (JSONException e) {
                    L.e(TAG, "startGameBroadcastWithDialog onError error = " + e.getMessage());
                }
            }

            /**
             * 取消开播
             */
            @Override
            public void onCancel() {
                try {
                    resultJson.put("typeCode", DOUYIN_BROADCAST_ON_CANCEL);
                    callShadowMethodStartBroadcast(activity, resultJson.toString());
                } catch (JSONException e) {
                    L.e(TAG, "startGameBroadcastWithDialog onCancel error = " + e.getMessage());
                }
            }

            /**
             * 直播宿主关闭回调
             */
            @Override
            public void onClose() {
                try {
                    // 关闭更多弹框
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Cleared even when the dialog was already hidden, so the next onMoreClick
                    // builds a fresh dialog for the current Activity.
                    dialog = null;
                    resultJson.put("typeCode", DOUYIN_BROADCAST_ON_CLOSE);
                    callShadowMethodStartBroadcast(activity, resultJson.toString());
                } catch (JSONException e) {
                    L.e(TAG, "startGameBroadcastWithDialog onClose error = " + e.getMessage());
                }
            }

            /**
             * 事件回调，事件 1 和 2 时关闭更多弹框
             */
            @Override
            public void onEvent(int eventType) {
                try {
                    // For other event types an open dialog stays visible. In every case the event
                    // id is still forwarded to the host.
                    if ((eventType == 1 || eventType == 2) && dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    resultJson.put("typeCode", DOUYIN_BROADCAST_ON_EVENT);
                    resultJson.put("eventId", eventType);
                    callShadowMethodStartBroadcast(activity, resultJson.toString());
                } catch (JSONException e) {
                    L.e(TAG, "startGameBroadcastWithDialog onEvent error = " + e.getMessage());
                }
            }

            /**
             * 更多弹框
             */
            @Override
            public void onMoreClick() {
                // The dialog is created and toggled on the main thread; each click shows it if
                // hidden and hides it if shown. Once created it is reused by later clicks until
                // the broadcast closes, still bound to the Activity it was first built with.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog == null) {
                            dialog = new DouyinMoreDialog(activity);
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        } else {
                            dialog.show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Every broadcast callback funnels through here, naming the host class GameNotifyUtil and its
     * method startDouyinBroadcasting, with the JSON string as the only argument.
     */
    private void callShadowMethodStartBroadcast(Activity activity, String params) {
        Shadow.callMethod(activity, "com.tencent.estv.broadcasting.gamenotify.GameNotifyUtil", "startDouyinBroadcasting", params, null);
    }

    /**
     * Only hides the dialog and keeps the instance, so a later "more" click shows the same dialog
     * again, unlike onClose, which discards it.
     */
    public void handleBackGroundDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * False until a startBroadcast call has parsed "kaibo_text_switch" as "1"; getTextRuleString
     * likewise returns "" until tips have been parsed.
     */
    public boolean enableTextSwitch() {
        return douyinTextSwitch;
    }

    public String getTextRuleString() {
        return douyinTextTips;
    }
}
