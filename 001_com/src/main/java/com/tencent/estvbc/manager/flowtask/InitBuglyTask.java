/*
 * Reads crash-reporting settings from the JSON app config and picks an app id by matching the
 * running package name against two configured bundle ids. It then starts a crash-report SDK whose
 * class is found at runtime by reflection. process selects the id, initSDK chooses the path that
 * also sets a server URL or the plain path, and both invoke paths get the class from
 * getCrashReport, which tries class names in a fixed order. Parsing and reflection errors are
 * caught and logged or printed, and dispatcher.next() still runs.
 */
package com.tencent.estvbc.manager.flowtask;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.estvbc.host.flowTaskLib.FlowTask;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskDispatcher;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.utils.L;
import com.tencent.estvbc.utils.StringUtils;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class InitBuglyTask extends FlowTask<InitData> {

    private static final String TAG = "bcsdk_InitBugly";
    private Context mContext;

    public InitBuglyTask(Context context) {
        this.mContext = context;
    }

    @Override
    public void process(InitData input, FlowTaskDispatcher<InitData> dispatcher) {
        try {
            String gameBuglyId = null;
            // input.appConfig must already hold the JSON text, which ParseSkinConfigTask sets. A
            // null or malformed string throws here, is caught below, and the task moves on without
            // crash reporting.
            JSONObject config = new JSONObject(input.appConfig);
            String gameBundle = config.optString("game_bundle_id");
            String tiyanBundle = config.optString("tiyan_bundle_id");
            String currentPkg = mContext.getPackageName();
            String crashSightUrl = config.optString("crashSightUrl");
            // optString returns an empty string for absent keys, so a missing bundle id can only
            // match an empty package name. When neither id matches, gameBuglyId stays null and
            // initialization is skipped.
            if (TextUtils.equals(currentPkg, gameBundle)) {
                gameBuglyId = config.optString("game_bugly_id");
            } else if (TextUtils.equals(currentPkg, tiyanBundle)) {
                gameBuglyId = config.optString("tiyan_bugly_id");
            }
            if (StringUtils.isNotEmpty(gameBuglyId)) {
                // Debug mode is on only when isDebug is exactly the string "1".
                initSDK(gameBuglyId, crashSightUrl, TextUtils.equals(input.initParamBean.isDebug, "1"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not initialization happened, so crash reporting never blocks the rest of
        // the flow.
        dispatcher.next();
    }

    /**
     * Returns the first class that loads, or null if none does. With isCrashSight true the
     * crashsight name is tried first; with false the search starts at the second name, so two
     * names are tried.
     */
    private Class getCrashReport(boolean isCrashSight) {
        Class crashReport = null;
        if (isCrashSight) {
            crashReport = classForName("com.uqm.crashsight.crashreport.CrashReport");
        }
        if (crashReport == null) {
            crashReport = classForName("com.tencent.bugly.crashreport.CrashReport");
        }
        if (crashReport == null) {
            crashReport = classForName("com.tencent.bugly.msdk.crashreport.CrashReport");
        }
        return crashReport;
    }

    /**
     * A missing class gives null and a debug log instead of an exception.
     */
    private Class classForName(String className)  {
        Class crashReport = null;
        try {
            crashReport = Class.forName(className);
        } catch (ClassNotFoundException e) {
            L.d(TAG, className + " not found");
        }
        return crashReport;
    }

    private void initSDK(String buglyId, String crashSightUrl, boolean isDebug) {
        L.d(TAG, "initSDK: buglyId = " + buglyId + ",crashSightUrl = " + crashSightUrl);
        // A non-empty crashSightUrl selects the path that also sets the server URL. An empty one,
        // which is optString's default, falls back to the plain init.
        if (StringUtils.isNotEmpty(crashSightUrl)) {
            invokeCrashSightSDK(buglyId, crashSightUrl, isDebug);
        } else {
            invokeBuglySDK(buglyId, isDebug);
        }
    }

    private void invokeBuglySDK(String id, boolean isDebug) {
        try {
            Class crashReport = getCrashReport(false);
            if (crashReport != null) {
                L.d(TAG, "CrashReport is :" + crashReport);
                // getDeclaredMethod needs the static initCrashReport(Context, String, boolean)
                // declared on this exact class. A missing method or a failed invoke lands in the
                // catch and is only logged.
                Method Init = crashReport.getDeclaredMethod("initCrashReport", Context.class, String.class, boolean.class);
                Init.invoke(null, mContext, id, isDebug);
                L.d(TAG, "invokeBuglySDK初始化成功");
            }
        } catch (Exception e) {
            L.d(TAG, "invokeBuglySDK初始化失败:" + e.getMessage());
        }
    }

    private void invokeCrashSightSDK(String id, String crashSightUrl, boolean isDebug) {
        try {
            Class crashReport = getCrashReport(true);
            if (crashReport != null) {
                L.d(TAG, "CrashReport is :" + crashReport);
                // setServerUrl is invoked before initCrashReport; if it is missing, the catch also
                // skips the init.
                Method setServerUrl = crashReport.getDeclaredMethod("setServerUrl", String.class);
                setServerUrl.invoke(null, crashSightUrl);

                Method Init = crashReport.getDeclaredMethod("initCrashReport", Context.class, String.class, boolean.class);
                Init.invoke(null, mContext, id, isDebug);
                L.d(TAG, "invokeCrashSightSDK初始化成功");
            }
        } catch (Exception e) {
            L.d(TAG, "invokeCrashSightSDK初始化失败:" + e.getMessage());
        }

    }
}
