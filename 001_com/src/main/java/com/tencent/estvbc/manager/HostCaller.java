/*
 * Bridges string-named host calls to DouyinBCSManager. callHostMethod matches the method name,
 * runs the matching Douyin SDK action, and reports through HostCallback with code 0 on success and
 * -1 on failure, usually with a JSON string as the message. The private helpers turn SDK token and
 * account objects into JSON with fixed keys. Actions that need an activity read it from
 * BcSDKFacade.activityWr and only log when it is gone. Some actions run on new threads, so their
 * callbacks arrive off the caller's thread, and several actions never call back at all.
 */
package com.tencent.estvbc.manager;

import android.text.TextUtils;

import com.bytedance.android.dy.sdk.api.InitializeListener;
import com.bytedance.android.openlive.broadcast.api.AccountAuthCallback;
import com.bytedance.android.openlive.broadcast.api.model.AccountInfoResp;
import com.bytedance.android.openlive.broadcast.api.model.BaseResponse;
import com.bytedance.android.openlive.broadcast.api.model.Token;
import com.tencent.estvbc.BcSDKFacade;
import com.tencent.estvbc.callback.DouyinAccountDataCallback;
import com.tencent.estvbc.shadow.common.IHostCaller;
import com.tencent.estvbc.utils.DouyinBCSManager;
import com.tencent.estvbc.utils.L;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class HostCaller implements IHostCaller {
    private static final String TAG = "bcsdk_HostCaller";

    /**
     * Merges token and profile fields into one object. Both arguments are dereferenced without
     * checks, so neither may be null.
     */
    private JSONObject buildAccountResult(Token token, AccountInfoResp infoResp)
            throws JSONException {
        JSONObject resultObj = new JSONObject();
        resultObj.put("openid", token.openId);
        resultObj.put("access_token", token.accessToken);
        resultObj.put("nickname", infoResp.nickName);
        resultObj.put("avatar_thumb", infoResp.avatarThumb);
        resultObj.put("avatar_medium", infoResp.avatarMedium);
        resultObj.put("avatar_large", infoResp.avatarLarge);
        return resultObj;
    }

    /**
     * Returns an empty object when the manager has no token, so callers still report success with
     * "{}".
     */
    private JSONObject getAccessToken() throws JSONException {
        Token token = DouyinBCSManager.getInstance().getAccessToken();
        JSONObject tokenJson = new JSONObject();
        if (token != null) {
            tokenJson.put("open_id", token.openId);
            tokenJson.put("access_token", token.accessToken);
            tokenJson.put("expire_at", token.expireAt);
        }
        return tokenJson;
    }

    /**
     * Like getAccessToken, yields an empty object when the manager returns null; otherwise it
     * copies the status, prompts, nickname and the three avatar sizes.
     */
    private JSONObject getAccountInfo() throws JSONException {
        AccountInfoResp infoResp = DouyinBCSManager.getInstance().getAccountInfo();
        JSONObject douyinAccountInfoJson = new JSONObject();
        if (infoResp != null) {
            douyinAccountInfoJson.put("status_code", infoResp.statusCode);
            douyinAccountInfoJson.put("prompts", infoResp.prompts);
            douyinAccountInfoJson.put("nickname", infoResp.nickName);
            douyinAccountInfoJson.put("avatar_thumb", infoResp.avatarThumb);
            douyinAccountInfoJson.put("avatar_medium", infoResp.avatarMedium);
            douyinAccountInfoJson.put("avatar_large", infoResp.avatarLarge);
        }
        return douyinAccountInfoJson;
    }

    /**
     * Looks up a static setStartActClass(Class) on the entry class by reflection and passes it the
     * callback class; the null receiver in invoke requires the method to be static. The lookup
     * runs even when clazzName is empty, so a bad entry class is still logged, but an empty
     * clazzName skips the call. Any reflection failure is only logged.
     */
    private void setBroadcastingCallbackActivity(String wxEntryClazzName, String clazzName) {
        L.d(TAG, "set WXEntryActivity : " + wxEntryClazzName + ", callbackClazz = "
                + clazzName);
        try {
            Method method = Class.forName(wxEntryClazzName).getDeclaredMethod("setStartActClass",
                    Class.class);
            if (!TextUtils.isEmpty(clazzName)) {
                method.invoke(null, Class.forName(clazzName));
            }
        } catch (Exception e) {
            L.e(TAG, "callHostMethod error, method = setBroadcastingCallbackActivity, error : " + e.getMessage());
        }
    }

    /**
     * Dispatches on method by exact string match; an unknown name does nothing and never calls
     * callback. setBroadcastingCallbackActivity, douyinInitBroadcast, douyinStartBroadcast and
     * douyinQuitLogin never call back, and the other branches skip the callback whenever they only
     * log an error.
     */
    @Override
    public void callHostMethod(String method, final String params, final HostCallback callback) {
        if ("setBroadcastingCallbackActivity".equals(method)) {
            try {
                // params must be a JSON object. Missing keys become empty strings through
                // optString, and an empty callbackClazz leaves the start class unset.
                JSONObject jsonObject = new JSONObject(params);
                String wxEntryPath = jsonObject.optString("wxEntryPath");
                String callbackClazz = jsonObject.optString("callbackClazz");
                setBroadcastingCallbackActivity(wxEntryPath, callbackClazz);
            } catch (Exception e) {
                L.e(TAG, "callHostMethod error, method = setBroadcastingCallbackActivity, error = " + e.getMessage());
            }
        } else if ("douyinInit".equals(method)) {
            L.d(TAG, "call douyinInit in bcsdk");
            // The SDK is initialised with the activity's Application. setHasInit(true) runs before
            // the success callback, so the manager already counts as initialised when the host
            // receives 0.
            if (BcSDKFacade.activityWr.get() != null) {
                DouyinBCSManager.getInstance().init(BcSDKFacade.activityWr.get().getApplication(), new InitializeListener() {
                    @Override
                    public void onInitializeSuccess() {
                        DouyinBCSManager.getInstance().setHasInit(true);
                        callback.onResult(0, "");
                    }

                    @Override
                    public void onInitializeFail(int errorCode) {
                        callback.onResult(-1, "douyin sdk init fail, code = " + errorCode);
                    }
                });
            } else {
                L.e(TAG, "callHostMethod error, method = douyinInit, activity is null");
            }
        } else if ("douyinInitBroadcast".equals(method)) {
            L.d(TAG, "call douyinInitBroadcast");
            DouyinBCSManager.getInstance().initBroadcast();
        } else if ("douyinLogin".equals(method)) {
            L.d(TAG, "call douyinLogin");
            if (BcSDKFacade.activityWr.get() != null) {
                // A login failure is reported as -1 with the SDK status and prompt wrapped in
                // JSON; for example, status 2 with prompt p gives {"code":2,"prompts":"p"}.
                DouyinBCSManager.getInstance().login(BcSDKFacade.activityWr.get(), true, new AccountAuthCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onResult(0, "");
                    }

                    @Override
                    public void onFailed(int statusCode, String prompts) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("code", statusCode);
                            object.put("prompts", prompts);
                            callback.onResult(-1, object.toString());
                        } catch (JSONException e) {
                            L.e(TAG, "callHostMethod error, method = douyinLogin"
                                    + ", error = " + e.getMessage());
                        }
                    }
                });
            } else {
                L.e(TAG, "callHostMethod error, method = douyinLogin, activity is null");
            }
        } else if ("douyinIsAuthorized".equals(method)) {
            L.d(TAG, "call douyinIsAuthorized");
            try {
                boolean isAuthorized = DouyinBCSManager.getInstance().isAuthorized();
                JSONObject object = new JSONObject();
                // The flag is sent as the string "1" or "0" rather than a JSON boolean, so readers
                // must compare strings.
                object.put("isAuthorized", isAuthorized ? "1" : "0");
                callback.onResult(0, object.toString());
            } catch (JSONException e) {
                L.e(TAG, "callHostMethod error, method = douyinIsAuthorized"
                        + ", error = " + e.getMessage());
            }
        } else if ("douyinGetAccountInfo".equals(method)) {
            L.d(TAG, "call douyinGetAccountInfo");
            // The lookup runs on a new thread, so callback fires on that worker thread. An
            // exception there is logged and no result is sent.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject douyinAccountInfoJson = getAccountInfo();
                        callback.onResult(0, douyinAccountInfoJson.toString());
                    } catch (Exception e) {
                        L.e(TAG, "callHostMethod error, method = douyinGetAccountInfo"
                                + ", error = " + e.getMessage());
                    }
                }
            }).start();
        } else if ("douyinStartBroadcast".equals(method)) {
            L.d(TAG, "call douyinStartBroadcast");
            if (BcSDKFacade.activityWr.get() != null) {
                // params is forwarded unparsed. The activity is read again inside the thread,
                // after the null check here, and this branch sends no callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DouyinBCSManager.getInstance().startBroadcast(BcSDKFacade.activityWr.get(), params);
                    }
                }).start();
            } else {
                L.e(TAG, "callHostMethod error, method = douyinStartBroadcast, activity is null");
            }
        } else if ("douyinTurnOffBroadcast".equals(method)) {
            // roomId comes from params through optString, so a missing key sends an empty id. A
            // null SDK response still reports 0 with "{}", while a params string that is not JSON
            // is only logged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(params);
                        String roomId = object.optString("roomId");
                        L.d(TAG, "call douyinTurnOffBroadcast, roomId = " + roomId);
                        BaseResponse baseResponse = DouyinBCSManager.getInstance().turnOffBroadcast(roomId);
                        JSONObject douyinApiResult = new JSONObject();
                        if (baseResponse != null) {
                            douyinApiResult.put("statusCode", baseResponse.statusCode);
                            douyinApiResult.put("prompts", baseResponse.prompts);
                        }
                        callback.onResult(0, douyinApiResult.toString());
                    } catch (Exception e) {
                        L.e(TAG, "callHostMethod error, method = douyinTurnOffBroadcast"
                                + ", error = " + e.getMessage());
                    }
                }
            }).start();
        } else if ("douyinQuitLogin".equals(method)) {
            L.d(TAG, "call douyinQuitLogin");
            DouyinBCSManager.getInstance().quitLogin();
        } else if ("douyinGetAccessToken".equals(method)) {
            L.d(TAG, "call douyinGetAccessToken");
            try {
                JSONObject tokenJson = getAccessToken();
                callback.onResult(0, tokenJson.toString());
            } catch (JSONException e) {
                L.e(TAG, "callHostMethod error, method = douyinGetAccessToken"
                        + ", error = " + e.getMessage());
            }
        } else if ("douyinRefreshAccessToken".equals(method)) {
            L.d(TAG, "call douyinRefreshAccessToken");
            DouyinBCSManager.getInstance().refreshAccessToken(new AccountAuthCallback() {
                // This object is shared by both callbacks. onSuccess replaces it with the
                // refreshed token JSON, while onFailed adds errorCode and errorMessage to it and
                // reports -1.
                JSONObject result = new JSONObject();

                @Override
                public void onSuccess() {
                    try {
                        // Reads the token back from the manager after the refresh, so the reply
                        // uses the same keys as douyinGetAccessToken.
                        result = getAccessToken();
                        callback.onResult(0, result.toString());
                    } catch (JSONException e) {
                        L.e(TAG, "callHostMethod error, method = douyinGetAccessToken"
                                + ", error = " + e.getMessage());
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    try {
                        result.put("errorCode", errorCode);
                        result.put("errorMessage", errorMessage);
                        callback.onResult(-1, result.toString());
                    } catch (JSONException e) {
                        L.e(TAG, "callHostMethod error, method = douyinRefreshAccessToken"
                                + ", error = " + e.getMessage());
                    }
                }
            });
        } else if ("douyinGetAccountData".equals(method)) {
            L.d(TAG, "call douyinGetAccountData");
            // On success, the token and profile are merged by buildAccountResult; on failure, the
            // host gets -1 with an empty message.
            DouyinBCSManager.getInstance().getDouyinAccountData(new DouyinAccountDataCallback() {
                @Override
                public void onSuccess(Token token, AccountInfoResp infoResp) {
                    try {
                        JSONObject resultObj = buildAccountResult(token, infoResp);
                        callback.onResult(0, resultObj.toString());
                    } catch (JSONException e) {
                        L.e(TAG, "callHostMethod error, method = douyinGetAccountData"
                                + ", error = " + e.getMessage());
                    }

                }

                @Override
                public void onFail() {
                    callback.onResult(-1, "");
                }
            });
        }
    }
}
