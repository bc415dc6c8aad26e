/*
 * Exposes the Midas pay API as static methods and sends its results back through native callbacks.
 * Initialize, GetInfo, LaunchNet and LaunchPay each do nothing when the activity is null, and
 * otherwise hand the API call to the activity's UI thread, so they can return before the work has
 * run. Net results from GetInfo and LaunchNet go to NetFinish, NetError or NetStop, keyed by
 * request id, while pay results go to PayCallBack or NeedLogin. The version getters and
 * SetLogEnable call the API directly on the caller's thread.
 */
package com.tencent.midas.comm.jni;

import android.app.Activity;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasNetCallBack;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasNetRequest;

/**
 * Bridges native code to the Midas pay API.
 */
public class JNIAdapter {

    /**
     * This method is for the native Initialize the params.
     *
     * @param env    the midas environment passed to setEnv.
     * @param pubReq the public params in Request
     */
    public static void Initialize(final Activity activity, final String env, final APMidasBaseRequest pubReq) {
        // A null activity drops the call with no error and no callback, so any native code waiting
        // on a result receives none.
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The environment is set before init inside the same runnable, so init always
                    // runs after the chosen env value has been applied.
                    APMidasPayAPI.setEnv(env);
                    APMidasPayAPI.init(activity, pubReq);
                }
            });
        }
    }

    /**
     * This method is for the native getInfo call back the net result.
     */
    public static void GetInfo(final Activity activity, final String reqType, final APMidasBaseRequest request) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each outcome of the request is forwarded to one of the three native net
                    // callbacks along with the request id, letting native code match replies to
                    // the requests it made.
                    APMidasPayAPI.getInfo(activity, reqType, request, new IAPMidasNetCallBack() {
                        @Override
                        public void MidasNetFinish(String requestId, String netResult) {
                            JNIAdapter.NetFinish(requestId, netResult);
                        }

                        @Override
                        public void MidasNetError(String requestId, int errorCode, String errorStr) {
                            JNIAdapter.NetError(requestId, errorCode, errorStr);
                        }

                        @Override
                        public void MidasNetStop(String requestId) {
                            JNIAdapter.NetStop(requestId);
                        }
                    });
                }
            });
        }
    }

    /**
     * This method is for the native launchNet call back the net result.
     */
    public static void LaunchNet(final Activity activity, final APMidasNetRequest request) {

        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Forwards results the same way as GetInfo; only the entry call differs,
                    // taking an APMidasNetRequest and no request type string.
                    APMidasPayAPI.launchNet(activity, request, new IAPMidasNetCallBack() {
                        @Override
                        public void MidasNetError(String requestId, int errorCode, String errorStr) {
                            JNIAdapter.NetError(requestId, errorCode, errorStr);
                        }

                        @Override
                        public void MidasNetFinish(String requestId, String netResult) {
                            JNIAdapter.NetFinish(requestId, netResult);
                        }

                        @Override
                        public void MidasNetStop(String requestId) {
                            JNIAdapter.NetStop(requestId);
                        }
                    });
                }
            });

        }

    }

    /*
     * This method is for the native launchPay call back the net result.
     */
    public static void LaunchPay(final Activity activity,
                                 final APMidasBaseRequest request) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    APMidasPayAPI.launchPay(activity, request,
                            new IAPMidasPayCallBack() {
                                @Override
                                public void MidasPayCallBack(APMidasResponse response) {
                                    // The response object is handed to native code as is, so
                                    // reading its fields is left to the native side.
                                    JNIAdapter.PayCallBack(response);
                                }

                                @Override
                                public void MidasPayNeedLogin() {
                                    // Reached when the API reports that a login is needed, which
                                    // arrives through a separate path from the normal pay result.
                                    JNIAdapter.NeedLogin();
                                }
                            });
                }
            });
        }

    }


    /**
     * Unlike the launching methods, these getters and SetLogEnable run on the calling thread and
     * return the API's value directly, with no null check on the activity.
     */
    public static String GetMidasPluginVersion() {
        return APMidasPayAPI.getMidasPluginVersion();
    }

    public static String GetMidasSDKVersion(Activity activity) {
        return APMidasPayAPI.getMidasSDKVersion(activity);
    }

    public static void SetLogEnable(boolean enable) {
        APMidasPayAPI.setLogEnable(enable);
    }


    /*************************************************************
     *   以下是JNI回调函数
     *
     *************************************************************/

    static public native void PayCallBack(APMidasResponse response);

    /**
     * Declared native, so each of these needs a native implementation bound to this exact
     * signature; calling one that has none throws UnsatisfiedLinkError.
     */
    static public native void NeedLogin();

    static public native void NetFinish(String requestId, String netResult);

    static public native void NetStop(String requestId);

    static public native void NetError(String requestId, int errorCode, String errorStr);

}
