/*
 * Routes numbered requests from the live plugin to the game's MSDK login, web view and share
 * features and to the Midas payment SDK. callGameCommonFun dispatches on the type code. Query
 * types return a string at once, while the Midas pay, init and MP types build a request from the
 * current MSDK login and return an empty string. Pay and MP requests are posted to the main
 * looper, and their SDK callbacks become JSON replies sent back through TGAPluginManagerNew's
 * callPluginMidasBack, carrying the caller's source value. Each Midas path first calls
 * initMidasEnvironMent, which only acts in debug builds.
 */
package com.tencent.tga.livesdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syrotro.gcloud.msdk.api.login.MSDKLogin;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginRet;
import com.syrotro.gcloud.msdk.api.webview.MSDKWebView;
import com.loopj.android.tgahttp.Configs.Configs;
import com.talvadex.utils.LOG;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasNetCallBack;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APMidasNetRequest;
import com.tencent.tga.livesdk.TGAPluginManagerNew;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏通用功能
 */
public class GameFunUtils {


    private static final String TAG = "GameFunUtils";

    /** 获得米大师的 openId、token */
    public static final int MIDAS_INFO = 1;
    /** 获得WGEncodeUrl */
    public static final int CallWGGetEncodeUrl = 2;
    /** WG打开网页 */
    public static final int CallWGOpenUrl = 3;
    /** MSDK分享 */
    public static final int CallMsdkShare = 4;
    /** 游戏调起米大师支付 */
    public static final int CallMidasPay = 5;
    /** 游戏调起米大师初始化 */
    public static final int CallMidasInit = 6;
    /** 游戏调起米大师直购 */
    public static final int CallMidasGoodsPay = 7;
    /** 游戏调起米大师 mp 信息查询 */
    public static final int CallMidasMP = 8;


    /**
     * Dispatches on type and returns a result string. Types 1 to 4 return their handler's value,
     * while types 5 to 8 and any unknown type fall through to the empty string, so pay results
     * arrive later through the plugin callback rather than here. For example, type 2 with a URL
     * returns the encoded URL, and type 5 returns "" before the payment screen opens.
     */
    public static String callGameCommonFun(Activity activity, int type, String info, byte[] dataByte) {
        LOG.d(TAG, String.format("callGameCommonFun type = %s,info = %s", type+"", info));
        switch (type) {
            case MIDAS_INFO:
                return getMidasInfo();
            case CallWGGetEncodeUrl:
                return getMSDKEncodeUrl(info);
            case CallWGOpenUrl:
                return callWGOpenUrl(info);
            case CallMsdkShare:
                return callMsdkShare(info, dataByte);
            case CallMidasPay:
                callMidasPay(activity, info);
                break;
            case CallMidasInit:
                callMidasInit(activity, info);
                break;
            case CallMidasGoodsPay:
                callMidasGoodsPay(activity, info);
                break;
            case CallMidasMP:
                callMidasMP(activity, info);
                break;
        }
        return "";
    }

    /**
     * Starts a goods purchase from a JSON info string holding params (used as the goods token
     * URL), source and env. An empty or missing params ends the call without any reply to the
     * plugin, and any exception, including unparseable info, is only printed.
     */
    private static void callMidasGoodsPay(final Activity activity, String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            String params = jsonObject.optString("params");
            final int source = jsonObject.optInt("source");
            String env = jsonObject.optString("env");
            if (TextUtils.isEmpty(params)) {
                return;
            }

            final APMidasGoodsRequest request = new APMidasGoodsRequest();
            // Identity comes from the current login. The QQ channel uses pay_token from
            // channelInfo and the WeChat channel uses the login token. Any other channel leaves
            // openKey, sessionType and sessionId unset; the other Midas request builders below
            // follow the same rule.
            MSDKLoginRet lr = MSDKLogin.getLoginRet();
            request.offerId = "YOUR_MIDAS_OFFER_ID";
            request.openId = lr.openID;
            LOG.e("MSDK_PAY", "lr.open_id = " + lr.openID + " params is " + params);
            if (lr.channel.equals("QQ")) {
                request.openKey = getQQPayToken(lr);
                request.sessionType = "kp_actoken";
                request.sessionId = "openid";
            } else if (lr.channel.equals("WeChat")) {
                request.openKey = lr.token;
                request.sessionType = "wc_actoken";
                request.sessionId = "hy_gameid";
            }

            request.zoneId = "1";
            request.pf = lr.pf;
            request.pfKey = lr.pfKey;
            request.tokenType = 1;
            request.goodsTokenUrl = params;
            request.isCanChange = true;
            request.resId = 0;

            // The debug environment is set before the launch is queued, so the launch runs with
            // it.
            initMidasEnvironMent(env);
            // launchPay is posted to the main looper so the pay screen opens on the main thread
            // whatever thread called in, and this method returns before payment starts.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    APMidasPayAPI.launchPay(activity, request, new IAPMidasPayCallBack() {
                        public void MidasPayCallBack(APMidasResponse response) {
                            LOG.e("MSDK_PAY", "支付sdk回调应用");
                            // Result codes map to plugin reply types: 0 to 1 (success), -1 to 2
                            // (error) and 2 to 3 (cancelled). Other codes are only logged and send
                            // no reply.
                            switch (response.resultCode) {
                                // 支付成功
                                case 0:
                                    LOG.d("MSDK_PAY", "会员支付成功");
                                    callPluginMidasBack(1, "支付成功", "" + response.resultCode, "", source);
                                    break;
                                // 支付错误
                                case -1:
                                    LOG.d("MSDK_PAY", "会员支付出错");
                                    callPluginMidasBack(2, "支付出错", "" + response.resultCode, "", source);
                                    break;
                                // 用户取消支付
                                case 2:
                                    LOG.d("MSDK_PAY", "会员用户取消");
                                    callPluginMidasBack(3, "用户取消", "" + response.resultCode, "", source);
                                    break;
                                // 其他支付异常情况
                                default:
                                    LOG.d("MSDK_PAY", "会员支付其他问题：" + response.resultCode);
                                    break;
                            }
                        }

                        // An expired login is only logged; no reply reaches the plugin.
                        public void MidasPayNeedLogin() {
                            LOG.d("MSDK_PAY", "登录票据过期，请重新登录");
                        }
                    });
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Initialises the Midas SDK with a MidasInitRequest filled from the login like the pay
     * requests. info is parsed only for env, after the request is built, so unparseable info stops
     * the method before init runs.
     */
    private static void callMidasInit(Activity activity, String info) {
        try {
            LOG.d(TAG, "callMidasInit");
            APMidasBaseRequest request = new MidasInitRequest();
            MSDKLoginRet lr = MSDKLogin.getLoginRet();
            request.offerId = "YOUR_MIDAS_OFFER_ID";
            request.openId = lr.openID;
            if (lr.channel.equals("QQ")) {
                request.openKey = getQQPayToken(lr);
                request.sessionType = "kp_actoken";
                request.sessionId = "openid";
            } else if (lr.channel.equals("WeChat")) {
                request.openKey = lr.token;
                request.sessionType = "wc_actoken";
                request.sessionId = "hy_gameid";
            }
            request.zoneId = "1";
            request.pf = lr.pf;
            request.pfKey = lr.pfKey;

            JSONObject jsonObject = new JSONObject(info);
            String env = jsonObject.optString("env");
            initMidasEnvironMent(env);
            APMidasPayAPI.init(activity, request);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Queries Midas "mp" information for the logged-in user and replies with the source from info.
     * The request is filled by initTGAMidasRequest, and getInfo is posted to the main looper like
     * the pay launches.
     */
    private static void callMidasMP(final Activity activity, String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            final int source = jsonObject.optInt("source");
            String env = jsonObject.optString("env");

            initMidasEnvironMent(env);
            final APMidasNetRequest request = new APMidasNetRequest();
            initTGAMidasRequest(request);
            request.isCanChange = true;
            request.reserv = "provide_offerid=YOUR_PROVIDE_OFFER_ID";
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Callbacks map to MP reply types: 0 on finish with the raw result string, 1
                    // on stop, and 2 on network error with its code and message.
                    APMidasPayAPI.getInfo(activity, "mp", request, new IAPMidasNetCallBack() {
                        @Override
                        public void MidasNetError(String reqType, int resultCode, String resultMsg) {
                            LOG.e(TAG, "MidasNetError: reqType = " + reqType + ", resultCode = " + resultCode + ", resultMsg = " + resultMsg);
                            callPluginMidasMPBack(source, 2, "result", resultCode + "", resultMsg);
                        }

                        @Override
                        public void MidasNetFinish(String reqType, String result) {
                            LOG.e(TAG, "MidasNetFinish: reqType = " + reqType + ", result = " + result);
                            callPluginMidasMPBack(source, 0, result, "", "");
                        }

                        @Override
                        public void MidasNetStop(String reqType) {
                            LOG.e(TAG, "MidasNetStop: reqType = " + reqType);
                            callPluginMidasMPBack(source, 1, "", "", "");
                        }
                    });
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Starts a currency top-up from JSON info with pay_num, source, an optional pf and env. A
     * pay_num that is 0, missing or non-numeric (optInt yields 0 for the last two) ends the call
     * without a reply.
     */
    public static void callMidasPay(final Activity activity, String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            int payNum = jsonObject.optInt("pay_num");
            final int source = jsonObject.optInt("source");
            String pf = jsonObject.optString("pf");
            String env = jsonObject.optString("env");
            if (payNum == 0) {
                return;
            }
            final APMidasGameRequest request = new APMidasGameRequest();
            MSDKLoginRet lr = MSDKLogin.getLoginRet();
            request.offerId = "YOUR_MIDAS_OFFER_ID";
            request.openId = lr.openID;
            LOG.d("MSDK_PAY", "lr.open_id = " + lr.openID);
            if (lr.channel.equals("QQ")) {
                request.openKey = getQQPayToken(lr);
                request.sessionType = "kp_actoken";
                request.sessionId = "openid";
            } else if (lr.channel.equals("WeChat")) {
                request.openKey = lr.token;
                request.sessionType = "wc_actoken";
                request.sessionId = "hy_gameid";
            }
            request.zoneId = "1";
            // A non-empty pf from info overrides the login pf.
            if (TextUtils.isEmpty(pf)) {
                request.pf = lr.pf;
            } else {
                request.pf = pf;
            }
            request.pfKey = lr.pfKey;
            request.acctType = "common";
            // The amount is sent as a decimal string, so a pay_num of 60 becomes "60".
            request.saveValue = payNum + "";
            request.reserv = "provide_offerid=YOUR_PROVIDE_OFFER_ID";
            request.isCanChange = false;

            initMidasEnvironMent(env);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    APMidasPayAPI.launchPay(activity, request, new IAPMidasPayCallBack() {

                        public void MidasPayCallBack(APMidasResponse response) {
                            LOG.d("MSDK_PAY", "支付sdk回调应用");
                            switch (response.resultCode) {
                                // 支付成功
                                case 0:
                                    LOG.d("MSDK_PAY", "支付成功");
                                    callPluginMidasBack(1, "支付成功", "" + response.resultCode, "", source);
                                    break;
                                // 支付错误
                                case -1:
                                    LOG.d("MSDK_PAY", "支付出错");
                                    callPluginMidasBack(2, "支付出错", "" + response.resultCode, "", source);
                                    break;
                                // 用户取消支付
                                case 2:
                                    LOG.d("MSDK_PAY", "用户取消");
                                    callPluginMidasBack(3, "用户取消", "" + response.resultCode, "", source);
                                    break;
                                // 其他支付异常情况
                                default:
                                    LOG.d("MSDK_PAY", "支付其他问题：" + response.resultCode);
                                    break;
                            }
                        }

                        public void MidasPayNeedLogin() {
                            LOG.d("MSDK_PAY", "登录票据过期，请重新登录");
                        }
                    });
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Hands the share info and its raw bytes to ShareFunc; the result is always "".
     */
    public static String callMsdkShare(String info, byte[] shareInfoByte) {
        ShareFunc.doShare(info, shareInfoByte);
        return "";
    }

    /**
     * Builds the pay reply JSON with type, tips, result, orderId and source. Every caller in this
     * class passes an empty orderId, and errors while building or sending are only printed.
     */
    private static void callPluginMidasBack(int type, String tips, String result, String orderId, int source) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("tips", tips);
            jsonObject.put("result", result);
            jsonObject.put("orderId", orderId);
            jsonObject.put("source", source);

            TGAPluginManagerNew.Holder.INSTANCE.callPluginMidasBack(jsonObject.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Sends the MP reply through the same callPluginMidasBack as pay replies. The plugin can tell
     * the two apart by the resultJson, errorCode and errorMsg keys, which appear here in place of
     * tips and orderId.
     */
    private static void callPluginMidasMPBack(int source, int type, String resultJson,
                                       String errorCode, String errorMsg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", source);
            jsonObject.put("type", type);
            jsonObject.put("resultJson", resultJson);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMsg", errorMsg);
            TGAPluginManagerNew.Holder.INSTANCE.callPluginMidasBack(jsonObject.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Opens a URL in the MSDK web view from JSON info. url and orientation are required: if either
     * is missing, getString or getInt throws and nothing opens. isFullScreen defaults to true and
     * isBrowser to false, and the return is always "".
     */
    public static String callWGOpenUrl(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            MSDKWebView.openUrl(jsonObject.getString("url"), jsonObject.getInt("orientation"),
                    jsonObject.optBoolean("isFullScreen", true), true, "", jsonObject.optBoolean("isBrowser", false));
        } catch (JSONException e) {
            LOG.e(TAG, "getMSDKEncodeUrl error." + e);
        }
        return "";
    }

    /**
     * Returns MSDK's encoded form of url, or "" if the SDK call throws.
     */
    public static String getMSDKEncodeUrl(String url) {
        String encodeUrl = "";
        try {
            encodeUrl = MSDKWebView.getEncodeUrl(url);
        } catch (Throwable e) {
            LOG.e(TAG, "MSDKWebView.getEncodeUrl error." + e);
        }
        return encodeUrl;
    }

    /**
     * Get the midas info as a JSON string.
     */
    public static String getMidasInfo(){
        // The token is the pay_token from channelInfo for the QQ channel and the login token for
        // WeChat, and "" for other channels. If anything throws, the keys added so far are still
        // returned, down to "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            MSDKLoginRet loginRet = MSDKLogin.getLoginRet();
            String token = "";
            if (loginRet.channel.equals("QQ")){
                token = getQQPayToken(loginRet);
            } else if(loginRet.channel.equals("WeChat")) {
                token = loginRet.token;
            }
            jsonObject.put("open_id", loginRet.openID);
            jsonObject.put("midas_token", token);
            jsonObject.put("pf", loginRet.pf);
        } catch (Throwable e) {
            LOG.e(TAG, "getMidasInfo error. can't build midas info."+e);
        }
        return jsonObject.toString();
    }

    /**
     * Parses the login's channelInfo as JSON and returns its pay_token. The result is "" when the
     * key is absent or channelInfo fails to parse.
     */
    public static String getQQPayToken(MSDKLoginRet ret) {
        try {
            JSONObject qqTokenInfo = new JSONObject(ret.channelInfo);
            return qqTokenInfo.optString("pay_token");
        } catch (JSONException e) {
            LOG.e(TAG, "getQQPayToken error. can't parse channelInfo."+e);
        }
        return "";
    }


    /**
     * Only acts when Configs.Debug is true. It then sets the Midas environment to env, or to
     * "test" when env is empty, and turns on SDK logging; in release builds this method changes
     * nothing.
     */
    private static void initMidasEnvironMent(String env) {
        if (Configs.Debug) {
            if (TextUtils.isEmpty(env)) {
                APMidasPayAPI.setEnv("test");
            } else {
                APMidasPayAPI.setEnv(env);
            }
        }
        if (Configs.Debug) {
            APMidasPayAPI.setLogEnable(true);
        }
    }


    /**
     * Fills offerId, openId, the session fields, zoneId, pf and pfKey from the current login with
     * the same channel rules as the pay requests. It returns the same request object it was given.
     */
    private static APMidasBaseRequest initTGAMidasRequest(APMidasBaseRequest request) {
        MSDKLoginRet lr = MSDKLogin.getLoginRet();
        request.offerId = "YOUR_MIDAS_OFFER_ID";
        request.openId = lr.openID;
        LOG.e("MSDK_PAY", "lr.open_id = " + lr.openID);
        if (lr.channel.equals("QQ")) {
            request.openKey = getQQPayToken(lr);
            request.sessionType = "kp_actoken";
            request.sessionId = "openid";
        } else if (lr.channel.equals("WeChat")) {
            request.openKey = lr.token;
            request.sessionType = "wc_actoken";
            request.sessionId = "hy_gameid";
        }

        request.zoneId = "1";
        request.pf = lr.pf;
        request.pfKey = lr.pfKey;

        return request;
    }


}
