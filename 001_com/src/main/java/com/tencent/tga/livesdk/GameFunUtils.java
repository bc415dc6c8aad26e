/*
 * Routes numbered requests from a game plugin to host-side services: Midas payment, item purchase,
 * virtual-currency price lookup, web URL encoding and opening, and sharing. callGameCommonFun
 * dispatches on a type code; the four query-style calls return a string at once, while the four
 * Midas actions return an empty string and report their outcome later. Each Midas request is
 * filled from the current MSDKLogin login result, with the key and session fields chosen by login
 * channel, after initMidasEnvironMent has applied the environment. Payment and lookup calls are
 * posted to the main looper, and their callbacks become JSON handed to
 * TGAPluginManagerNew.callPluginMidasBack, tagged with the caller's source value.
 */
package com.tencent.tga.livesdk;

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
import com.tencent.tga.livesdk.uitl.ShareFunc;

import org.json.JSONException;
import org.json.JSONObject;

public class GameFunUtils {
    private static final String TAG = "GameFunUtils";

    /**
     * Type codes for callGameCommonFun; a plugin must send these exact values, and any other value
     * is ignored and yields an empty string.
     */
    private static final int MIDAS_INFO = 1;
    private static final int CallWGGetEncodeUrl = 2;
    private static final int CallWGOpenUrl = 3;
    private static final int CallMsdkShare = 4;
    private static final int CallMidasPay = 5;
    private static final int CallMidasInit = 6;
    private static final int CallMidasGoodsPay = 7;
    private static final int CallMidasMP = 8;

    /**
     * 游戏插件到主进程游戏服务端的通用方法
     * int type 插件参数
     * String param 插件参数
     */
    public static String callGameCommonFun(Activity sActivity, int type, String param, byte[] imageData) {
        LOG.d(TAG, String.format("callGameCommonFun type = %s,info = %s", "" + type, param));
        // Types 1 to 4 return their result directly; types 5 to 8 break out and return the empty
        // string at the end, with the real outcome delivered later through callPluginMidasBack, so
        // type 5 with param {"pay_num":60} starts a payment and returns "".
        switch (type) {
            case MIDAS_INFO:
                return getMidasInfo();
            case CallWGGetEncodeUrl:
                return getMSDKEncodeUrl(param);
            case CallWGOpenUrl:
                return callWGOpenUrl(param);
            case CallMsdkShare:
                return callMsdkShare(param, imageData);
            case CallMidasPay:
                callMidasPay(sActivity,param);
                break;
            case CallMidasInit:
                callMidasInit(sActivity, param);
                break;
            case CallMidasGoodsPay:
                callMidasGoodsPay(sActivity, param);
                break;
            case CallMidasMP:
                callMidasMP(sActivity, param);
                break;
            default:
                break;
        }
        return "";
    }

    /**
     * 支付道具
     */
    private static void callMidasGoodsPay(final Activity sActivity, String param) {
        // Expects param as JSON with params, source and env; a missing source becomes 0 and a
        // missing env an empty string. Any exception, such as malformed JSON or a null channel on
        // the login result, is caught and printed, and the plugin then gets no callback.
        try {
            JSONObject obj = new JSONObject(param);
            final String params = obj.optString("params");
            final int source = obj.optInt("source");
            String env = obj.optString("env");
            final Activity activity = sActivity;
            // An empty params value ends the call silently, with no payment and no callback.
            if (TextUtils.isEmpty(params)) {
                return;
            }
            final APMidasGoodsRequest request = new APMidasGoodsRequest();
            MSDKLoginRet lr = MSDKLogin.getLoginRet();
            request.offerId = "1450024308";

            request.openId = lr.openID;
            LOG.e("MSDK_PAY","lr.open_id = " + lr.openID + " params is " + params);
            // Only QQ and WeChat set the key and session fields; for any other channel openKey,
            // sessionType and sessionId stay unset on the request.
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
            // The environment is applied before the payment is posted, so launchPay runs with it
            // already set; the request is built on the calling thread, while launchPay is handed
            // to the main looper with activity and source captured as finals for the later
            // callback.
            initMidasEnvironMent(env);
            //切换到对应线程调用
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    APMidasPayAPI.launchPay(activity, request, new IAPMidasPayCallBack() {
                        @Override
                        public void MidasPayCallBack(APMidasResponse response) {
                            LOG.e("MSDK_PAY","支付sdk回调应用");
                            // Result codes map to plugin types: 0 gives 1 (success), -1 gives 2
                            // (error), 2 gives 3 (cancel); any other code is only logged and no
                            // callback is sent. For example resultCode 2 sends type 3 with result
                            // "2" and an empty orderId.
                            switch (response.resultCode) {
                                case 0:
                                    LOG.d("MSDK_PAY","会员支付成功");
                                    callPluginMidasBack(1, "支付成功", "" + response.resultCode, "", source);
                                    break;
                                case -1:
                                    LOG.d("MSDK_PAY","会员支付出错");
                                    callPluginMidasBack(2, "支付出错", "" + response.resultCode, "", source);
                                    break;
                                case 2:
                                    LOG.d("MSDK_PAY","会员用户取消");
                                    callPluginMidasBack(3, "用户取消", "" + response.resultCode, "", source);
                                    break;
                                default:
                                    LOG.d("MSDK_PAY","会员支付其他问题：" + response.resultCode);
                                    break;
                            }
                        }

                        @Override
                        public void MidasPayNeedLogin() {
                            // An expired login is only logged; the plugin is not notified.
                            LOG.d("MSDK_PAY","登录票据过期，请重新登录");
                        }
                    });
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 初始化
     */
    private static void callMidasInit(Activity sActivity, String param) {
        try {
            // Builds a MidasInitRequest with the same login-derived fields as the pay paths,
            // applies the env from param, then calls APMidasPayAPI.init directly on the caller's
            // thread instead of posting it; failures are printed and nothing reaches the plugin.
            LOG.d(TAG,"callMidasInit");
            final APMidasBaseRequest mReq = new MidasInitRequest();
            MSDKLoginRet loginRet = MSDKLogin.getLoginRet();
            mReq.offerId = "1450024308";

            mReq.openId = loginRet.openID;
            if (loginRet.channel.equals("QQ")) {
                mReq.openKey = getQQPayToken(loginRet);
                mReq.sessionType = "kp_actoken";
                mReq.sessionId = "openid";
            } else if (loginRet.channel.equals("WeChat")) {
                mReq.openKey = loginRet.token;
                mReq.sessionType = "wc_actoken";
                mReq.sessionId = "hy_gameid";
            }

            mReq.zoneId = "1";
            mReq.pf = loginRet.pf;
            mReq.pfKey = loginRet.pfKey;
            // param is parsed only after the login fields are filled, so malformed JSON aborts
            // before the environment is set or init is called.
            JSONObject obj = new JSONObject(param);
            String env = obj.optString("env");
            initMidasEnvironMent(env);
            APMidasPayAPI.init(sActivity, mReq);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 虚拟币结构
     */
    private static void callMidasMP(Activity sActivity, String param) {
        try {
            JSONObject obj = new JSONObject(param);
            final int source = obj.optInt("source");
            String env = obj.optString("env");
            initMidasEnvironMent(env);
            // initTGAMidasRequest fills offer, identity, channel, zone and platform fields from
            // the login result; this path then adds its own isCanChange and reserv values.
            APMidasNetRequest request = new APMidasNetRequest();
            initTGAMidasRequest(request);
            request.isCanChange = true;
            request.reserv = "provide_offerid=1450023317";

            final Activity activity  = sActivity;
            final APMidasNetRequest finalRequest = request;
            //切换到对应线程调用
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // getInfo with request type "mp" reports through one of three callbacks, each
                    // forwarded with the same source: finish as type 0 with the raw result text,
                    // error as type 2 with the code and message, and stop as type 1 with empty
                    // strings.
                    APMidasPayAPI.getInfo(activity, "mp", finalRequest, new IAPMidasNetCallBack() {  //获取米大师内购道具价目表

                        @Override
                        public void MidasNetFinish(String reqType, String result) {
                            LOG.e(TAG,"MidasNetFinish: reqType = " + reqType + ", result = " + result);
                            callPluginMidasMPBack(source, 0,  result, "", "");
                        }

                        @Override
                        public void MidasNetError(String reqType, int resultCode, String resultMsg) {
                            LOG.e(TAG,"MidasNetError: reqType = " + reqType + ", resultCode = " + resultCode +
                                    ", resultMsg = " + resultMsg);
                            callPluginMidasMPBack(source, 2,  "result", "" + resultCode, resultMsg);
                        }

                        @Override
                        public void MidasNetStop(String reqType) {
                            LOG.e(TAG,"MidasNetStop: reqType = " + reqType);
                            callPluginMidasMPBack(source, 1,  "", "", "");
                        }
                    });
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 支付
     */
    public static void callMidasPay(final Activity sActivity, String param) {
        try {
            JSONObject obj = new JSONObject(param);
            // Param keys are pay_num, source, pf and env; optInt turns a missing or non-numeric
            // value into 0.
            int pay_num = obj.optInt("pay_num");
            int source = obj.optInt("source");
            final String pf = obj.optString("pf");
            String env = obj.optString("env");

            final Activity activity = sActivity;
            // A pay_num of 0, including a missing one, stops the call before any request is built,
            // so the plugin gets no callback.
            if (pay_num == 0) {
                return;
            }
            final APMidasGameRequest request = new APMidasGameRequest();
            MSDKLoginRet lr = MSDKLogin.getLoginRet();
            request.offerId = "1450024308";

            request.openId = lr.openID;
            LOG.d("MSDK_PAY","lr.open_id = " + lr.openID);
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
            // A pf sent by the plugin overrides the login's pf; an empty or missing one falls back
            // to it.
            request.pf = TextUtils.isEmpty(pf) ? lr.pf : pf;
            request.pfKey = lr.pfKey;
            request.acctType = "common";
            // The amount is sent as text, so pay_num 60 becomes saveValue "60".
            request.saveValue = pay_num + "";
            request.reserv = "provide_offerid=1450023317";
            request.isCanChange = false;
            initMidasEnvironMent(env);
            // As on the goods path, the request is finished here and launchPay is posted to the
            // main looper, with the source copied into a final for the callback.
            final int finalSource = source;
            //切换到对应线程调用
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    APMidasPayAPI.launchPay(activity, request, new IAPMidasPayCallBack() {
                        @Override
                        public void MidasPayCallBack(APMidasResponse response) {
                            LOG.d("MSDK_PAY","支付sdk回调应用");
                            // Same result-code mapping as the goods path, so codes other than 0,
                            // -1 and 2 produce no callback.
                            switch (response.resultCode) {
                                case 0:
                                    LOG.d("MSDK_PAY","支付成功");
                                    callPluginMidasBack(1, "支付成功", "" + response.resultCode, "", finalSource);
                                    break;
                                case -1:
                                    LOG.d("MSDK_PAY","支付出错");
                                    callPluginMidasBack(2, "支付出错", "" + response.resultCode, "", finalSource);
                                    break;
                                case 2:
                                    LOG.d("MSDK_PAY","用户取消");
                                    callPluginMidasBack(3, "用户取消", "" + response.resultCode, "", finalSource);
                                    break;
                                default:
                                    LOG.d("MSDK_PAY","支付其他问题：" + response.resultCode);
                                    break;
                            }
                        }

                        @Override
                        public void MidasPayNeedLogin() {
                            LOG.d("MSDK_PAY","登录票据过期，请重新登录");
                        }
                    });
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 发起相应调用
     */
    private static void callPluginMidasBack(int type, String tips, String result, String orderId, int source) {
        // Packs a pay outcome as JSON with keys type, tips, result, orderId and source; every
        // caller here passes an empty orderId. Errors while building or sending are printed and
        // dropped.
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", type);
            obj.put("tips", tips);
            obj.put("result", result);
            obj.put("orderId", orderId);
            obj.put("source", source);
            TGAPluginManagerNew.getInstance().callPluginMidasBack(obj.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 获取道具后的回调
     */
    private static void callPluginMidasMPBack(int source, int type, String resultJson, String errorCode, String erroMsg) {
        // Sends the price-lookup outcome through the same plugin entry as pay results but with
        // keys source, type, resultJson, errorCode and errorMsg, so the two shapes are told apart
        // only by their keys.
        try {
            JSONObject obj = new JSONObject();
            obj.put("source", source);
            obj.put("type", type);
            obj.put("resultJson", resultJson);
            obj.put("errorCode", errorCode);
            obj.put("errorMsg", erroMsg);
            TGAPluginManagerNew.getInstance().callPluginMidasBack(obj.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Opens a URL in the MSDK web view from JSON: url and orientation are required, and a missing
     * one throws from getString or getInt, which is logged and skips the open. isFullScreen
     * defaults to true, isBrowser to false, encoding is always requested and channel is empty. The
     * return value is always an empty string.
     */
    public static String callWGOpenUrl(String params) {
        try {
            JSONObject obj = new JSONObject(params);
            String url = obj.getString("url");
            int orientation = obj.getInt("orientation");
            boolean isFullScreen = obj.optBoolean("isFullScreen", true);
            boolean isNeedEncode = true;
            String channel = "";
            boolean isBrowser = obj.optBoolean("isBrowser", false);
            MSDKWebView.openUrl(url, orientation, isFullScreen, isNeedEncode, channel, isBrowser);
        } catch (JSONException e) {
            LOG.e(TAG, "getMSDKEncodeUrl error." + e);
        }
        return "";
    }

    /**
     * Returns the encoded form of params. When encoding throws or gives an empty result, and
     * LocalConfigs.Debug is on with msdkParams loaded, it appends msdkParams as-is, so params "p?"
     * with msdkParams "k=v" gives "p?k=v"; this uses the local flag, not the Configs.Debug flag
     * read by initMidasEnvironMent.
     */
    public static String getMSDKEncodeUrl(String params) {
        String encodedUrl = "";
        try {
            encodedUrl = MSDKWebView.getEncodeUrl(params);
        } catch (Throwable t) {
            LOG.e(TAG, "MSDKWebView.getEncodeUrl error." + t);
        }
        if (TextUtils.isEmpty(encodedUrl) && LocalConfigs.Debug && !LocalConfigs.msdkParams.isEmpty()) {
            encodedUrl = params + LocalConfigs.msdkParams;
        }

        return encodedUrl;
    }

    /**
     * Returns JSON with open_id, midas_token and pf; the token is the QQ pay_token or the WeChat
     * login token and empty for other channels. The token is worked out before any key is put, so
     * a failure reading the login returns {}.
     */
    public static String getMidasInfo() {
        JSONObject midasInfo = new JSONObject();
        try {
            MSDKLoginRet lr = MSDKLogin.getLoginRet();
            String midasToken = "";
            if (lr.channel.equals("QQ")) {
                midasToken = getQQPayToken(lr);
            } else if (lr.channel.equals("WeChat")) {
                midasToken = lr.token;
            }
            midasInfo.put("open_id", lr.openID);
            midasInfo.put("midas_token", midasToken);
            midasInfo.put("pf", lr.pf);
        } catch (Throwable t) {
            LOG.e(TAG, "getMidasInfo error. can't build midas info." + t);
        }
        return midasInfo.toString();
    }

    /**
     * Hands the share JSON and optional image bytes to ShareFunc and returns an empty string
     * whatever the share does.
     */
    public static String callMsdkShare(String param, byte[] imageData) {
        ShareFunc.doShare(param, imageData);
        return "";
    }

    /**
     * Reads pay_token from the login's channelInfo JSON; a missing key gives an empty string, and
     * so does unparseable channelInfo, after logging.
     */
    public static String getQQPayToken(MSDKLoginRet lr) {
        String qqPayToken = "";
        try {
            JSONObject channelJson = new JSONObject(lr.channelInfo);
            qqPayToken = channelJson.optString("pay_token");
        } catch (JSONException e) {
            LOG.e(TAG, "getQQPayToken error. can't parse channelInfo." + e);
        }
        return qqPayToken;
    }


    /**
     * 设置环境
     */
    private static void initMidasEnvironMent(String env) {
        // Acts only when Configs.Debug is set: an empty env selects "test", any other value goes
        // to setEnv as given, and SDK logging is enabled. Outside debug neither call is made, so
        // the env sent by the plugin has no effect.
        if(Configs.Debug) {
            if (TextUtils.isEmpty(env)) {
                APMidasPayAPI.setEnv("test");
            } else {
                APMidasPayAPI.setEnv(env);
            }
        }
        //当前为测试环境和测试版本需要显示log
        if(Configs.Debug) {
            APMidasPayAPI.setLogEnable(true);
        }
    }

    /**
     * 封装 APMidasNetRequest APMidasGameRequest
     */
    private static APMidasBaseRequest initTGAMidasRequest(APMidasBaseRequest mReq) {
        // Fills the given request in place with the same identity fields the pay and init paths
        // set inline, and returns that same object.
        MSDKLoginRet loginRet = MSDKLogin.getLoginRet();
        mReq.offerId = "1450024308";

        mReq.openId = loginRet.openID;
        LOG.e("MSDK_PAY","lr.open_id = " + loginRet.openID);

        if(loginRet.channel.equals("QQ")){
            mReq.openKey = getQQPayToken(loginRet);
            mReq.sessionType = "kp_actoken";
            mReq.sessionId = "openid";

        }else if(loginRet.channel.equals("WeChat")){
            mReq.openKey = loginRet.token;
            mReq.sessionType = "wc_actoken";
            mReq.sessionId = "hy_gameid";
        }

        mReq.zoneId = "1";
        mReq.pf = loginRet.pf;
        mReq.pfKey = loginRet.pfKey;
        return mReq;
    }
}
