/*
 * Static entry points for native code. Most calls wrap their arguments in a Jni task and post it
 * to the main Looper, so that work runs on the main thread in posting order. init must come first:
 * it stores the application context and posts JniInitTask, which creates the IGamePriority shared
 * with PrivilegeSDKBridge; tasks that run before it only log. Results return through the native
 * callbacks, which the listener adapters call.
 */
package com.tencent.igame.priority.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.igame.priority.sdk.util.SdkLog;

public class PrivilegeSDKJNIBridge {
    /**
     * Set synchronously in init before JniInitTask is posted, so the task finds it when it runs.
     */
    static Context appContext;
    /**
     * Written on the main thread by either init task and read by every Jni task.
     */
    static IGamePriority priority;

    public static void askPriority() {
        // A new Handler per call, bound to the main Looper, lets this be called from any thread,
        // including native ones.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new JniAskPriorityTask());
    }

    public static void askUnlockSuspectedAccount() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new JniAskUnlockTask());
    }

    public static void clearData() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new JniClearDataTask());
    }

    /**
     * Runs on the calling thread without posting and needs no init.
     */
    public static String getSDKEdition() {
        return IGamePriority.getSDKEdition();
    }

    public static void init(Context context, int sdkVersion) {
        // With a null context nothing is posted, so whatever instance exists stays as it was and
        // the call only logs.
        if (context != null) {
            appContext = context.getApplicationContext();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new JniInitTask(sdkVersion));
            return;
        }
        logInfo("Privilege SDK Init Context Is Null");
    }

    /**
     * Implemented in native code; called by JniPriorityListenerAdapter, JniConfigListenerAdapter
     * and ProgressListenerAdapter.
     */
    public static native void onFailed(int errCode, String errMsg);

    public static native void onGetConfigInfo(int errCode, String errMsg, boolean isShow, boolean isShowRedDot, String extra);

    public static native void onGetToken(String deviceId, String token, int expire, String authUrl);

    public static native void onProgress(String msg);

    public static void reportEvent(String key, String data) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new JniReportEventTask(key, data));
    }

    public static void requestConfig(String type, String userId, String userToken, String areaId, int partitionPlat) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new JniRequestConfigTask(type, userId, userToken, areaId, partitionPlat));
    }

    public static void setDebuggable(boolean isDebug) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new JniSetDebuggableTask(isDebug));
    }

    /**
     * gameId becomes the task's platform and platToken its channel.
     */
    public static void setUserInfo(String openId, int gameId, String accessToken, String platToken) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new JniSetUserInfoTask(openId, gameId, accessToken, platToken));
    }

    public static void setUserLocation(double latitude, double longitude) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new JniSetUserLocationTask(latitude, longitude));
    }

    public static void useTestServer(boolean isTest) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new JniUseTestServerTask(isTest));
    }

    /**
     * Logs at once on the calling thread, with no posting and no init needed.
     */
    public static void logInfo(String message) {
        SdkLog.logInfo(message);
    }

    public static void logAppInfo(String sMsg) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new JniLogAppInfoTask(sMsg));
    }
}
