package com.tencent.igame.priority.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.igame.priority.sdk.util.SdkLog;

/**
 * Static entry points for native code. Every call except getSDKEdition and logInfo is posted to
 * the main looper, so all work on the shared IGamePriority runs on one thread in call order.
 */
public class PrivilegeSDKJNIBridge {
    static Context appContext;
    /**
     * Stays null until JniInitTask runs on the main thread. Tasks that run before then only log
     * "Not Init".
     */
    static IGamePriority priority;

    public static void askPriority() {
        // Posts are queued in order, so a call made right after init still runs after JniInitTask.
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

    public static String getSDKEdition() {
        return IGamePriority.getSDKEdition();
    }

    public static void init(Context context, int i) {
        if (context != null) {
            // Keeps the application context so the static field never holds an Activity.
            appContext = context.getApplicationContext();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new JniInitTask(i));
            return;
        }
        // A null context creates no instance, and every later task logs "Not Init".
        logInfo("Privilege SDK Init Context Is Null");
    }

    /**
     * Implemented in native code and called by the listener adapters.
     */
    public static native void onFailed(int i, String str);

    public static native void onGetConfigInfo(int i, String str, boolean z, boolean z2, String str2);

    public static native void onGetToken(String str, String str2, int i, String str3);

    public static native void onProgress(String str);

    public static void reportEvent(String str, String str2) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new JniReportEventTask(str, str2));
    }

    public static void requestConfig(String str, String str2, String str3, String str4, int i) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new JniRequestConfigTask(str, str2, str3, str4, i));
    }

    public static void setDebuggable(boolean z) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new JniSetDebuggableTask(z));
    }

    public static void setUserInfo(String str, int i, String str2, String str3) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new JniSetUserInfoTask(str, i, str2, str3));
    }

    public static void setUserLocation(double d, double d2) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new JniSetUserLocationTask(d, d2));
    }

    public static void useTestServer(boolean z) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new JniUseTestServerTask(z));
    }

    /**
     * Runs at once on the calling thread, not on the main looper.
     */
    public static void logInfo(String message) {
        SdkLog.logInfo(message);
    }

    public static void logAppInfo(String sMsg) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new JniLogAppInfoTask(sMsg));
    }
}
