/*
 * Stand-in for the payment SDK (not on any public registry). Billing is not rebuilt: no payment is
 * ever made. Every purchase answers unpaid (result -1) and every query answers an error, unless a
 * test's own call sets the pay result with setPayResultForTest.
 */
package com.tencent.midas.api;

import android.app.Activity;
import android.util.Log;

import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasNetRequest;

public class APMidasPayAPI {
    private static final String TAG = "APMidasPayAPI";
    private static int sPayResult = -1;

    public static void setPayResultForTest(int resultCode) {
        sPayResult = resultCode;
    }

    public static void setEnv(String env) {
        Log.d(TAG, "setEnv " + env);
    }

    public static void setLogEnable(boolean enable) {
        Log.d(TAG, "setLogEnable " + enable);
    }

    public static void init(Activity activity, APMidasBaseRequest request) {
        Log.d(TAG, "init offerId=" + request.offerId + " openId=" + request.openId);
    }

    public static void launchPay(Activity activity, APMidasBaseRequest request, IAPMidasPayCallBack callBack) {
        Log.d(TAG, "launchPay offerId=" + request.offerId + " openId=" + request.openId);
        APMidasResponse response = new APMidasResponse();
        response.resultCode = sPayResult;
        callBack.MidasPayCallBack(response);
    }

    public static void getInfo(Activity activity, String reqType, APMidasBaseRequest request, IAPMidasNetCallBack callBack) {
        Log.d(TAG, "getInfo " + reqType);
        callBack.MidasNetError(reqType, -1, "no payment service");
    }

    public static void launchNet(Activity activity, APMidasNetRequest request, IAPMidasNetCallBack callBack) {
        Log.d(TAG, "launchNet");
        callBack.MidasNetError("net", -1, "no payment service");
    }

    public static String getMidasPluginVersion() {
        return "0";
    }

    public static String getMidasSDKVersion(Activity activity) {
        return "0";
    }
}
