/*
 * Holds the web SDK's settings in one lazily created instance per process. newSlugConfig must run
 * before getInstance, which returns null until then, and later calls keep the first instance. The
 * constructor loads the preload fields from the shared file, the setters change only memory, and
 * saveSharedConfig writes them back so another process can read them. The remaining fields live
 * only in this instance and are lost with the process.
 */
package com.tencent.slugsdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.tencent.slugsdk.util.SlugLog;

import java.lang.reflect.Field;

/**
 * The SDK's settings: one instance per process. What the preload config gives (enableCache,
 * enableReport, newVersion, maxAge, usePreload) is saved in multi-process preferences, so the web
 * screen's process reads what the service's process downloaded; the rest is what the screen is
 * opened with.
 */
public class SlugConfig {
    private static final String TAG = "SlugConfig";
    private static final String SP_NAME = "slugsdk_config";
    private static final String SDK_VERSION = "1.0";
    /**
     * Volatile, so a thread calling getInstance sees an instance that newSlugConfig fully built on
     * another thread.
     */
    private static volatile SlugConfig instance;

    private final Context context;
    public boolean usePreload;
    private boolean configDownLoadSuccess;
    private boolean enableCache;
    private boolean enableReport;
    private boolean isNewVersion = true;
    private int preloadMaxAge;

    private String qqAppId = "";
    private String wxAppId = "";
    private boolean initedService;
    private String openId = "";
    private int loginPlatformType;
    private int defaultOrientation = 3;
    private String jumpClassName = "";
    private boolean finishShouldSendMsgToGame;
    /**
     * This field initialiser calls an instance method, which works because that method reads no
     * field.
     */
    private int backgroundColor = getDefaultBackgroundColor();
    private String videoKey = "";
    private int videoPlatForm;
    private String videoStdForm = "";

    private SlugConfig(Context context) {
        // The application context is kept when there is one, so the process-wide instance does not
        // keep an activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences sp = getSp(this.context);
        // Without a saved file the preload fields start as false and 0, except newVersion, which
        // starts as true.
        usePreload = sp.getBoolean("usePreload", false);
        configDownLoadSuccess = sp.getBoolean("configDownLoadSuccess", false);
        enableCache = sp.getBoolean("enableCache", false);
        enableReport = sp.getBoolean("enableReport", false);
        isNewVersion = sp.getBoolean("newVersion", true);
        preloadMaxAge = sp.getInt("maxAge", 0);
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences getSp(Context context) {
        // Multi-process mode makes each getSharedPreferences call check the file for changes made
        // by other processes; getSp is called anew on every use, so every read and write goes
        // through that check.
        return context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Synchronized so two threads cannot both create an instance; the context passed to any later
     * call is ignored.
     */
    public static synchronized void newSlugConfig(Context context) {
        if (instance == null) {
            instance = new SlugConfig(context);
        }
    }

    public static SlugConfig getInstance() {
        return instance;
    }

    public static boolean getProcessValueBool(Context context, String key) {
        // Reads the file directly rather than this instance, so a value another process saved is
        // seen even after this instance was built.
        return getSp(context).getBoolean(key, false);
    }

    public static int getProcessValueInt(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }

    public void saveSharedConfig() {
        // commit writes synchronously, so the values are on disk when this returns; nothing set
        // through the setters reaches the file until this is called.
        getSp(context).edit()
                .putBoolean("usePreload", usePreload)
                .putBoolean("configDownLoadSuccess", configDownLoadSuccess)
                .putBoolean("enableCache", enableCache)
                .putBoolean("enableReport", enableReport)
                .putBoolean("newVersion", isNewVersion)
                .putInt("maxAge", preloadMaxAge)
                .commit();
    }

    /**
     * Takes the openid and channel of the login SDK's current login, when that SDK is there and
     * nothing was set yet; "WeChat" is platform 1 and "QQ" 2.
     */
    public void initMsdkInfo() {
        // An openid already set, by setOpenId or by an earlier call, is kept; null counts as
        // unset.
        if (openId != null && !openId.isEmpty()) {
            return;
        }
        try {
            // The static getLoginRet is invoked with no target object; if the class or the method
            // is absent, the exception is logged and both fields stay as they were.
            Object ret = Class.forName("com.syrotro.gcloud.msdk.api.login.MSDKLogin").getMethod("getLoginRet").invoke(null);
            // getDeclaredField finds only fields declared on the returned object's own class, and
            // here they must also be public, or get throws and the catch logs it.
            Field openID = ret.getClass().getDeclaredField("openID");
            Field channel = ret.getClass().getDeclaredField("channel");
            openId = (String) openID.get(ret);
            String ch = (String) channel.get(ret);
            // The match ignores case, and any other channel, including null, gives 0.
            loginPlatformType = "wechat".equalsIgnoreCase(ch) ? 1 : "qq".equalsIgnoreCase(ch) ? 2 : 0;
        } catch (Exception e) {
            SlugLog.i(TAG, "no msdk login info: " + e);
        }
    }

    /** True for the newest web view, false for the stable one: the preload config's newVersion. */
    public boolean isNewVersionSDK() {
        return isNewVersion;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public void setConfigDownLoadSuccess(boolean success) { configDownLoadSuccess = success; }
    public void setEnableCache(boolean enable) { enableCache = enable; }
    public void setEnableReport(boolean enable) { enableReport = enable; }
    public void setIsNewVersion(boolean newVersion) { isNewVersion = newVersion; }
    public void setPreloadMaxAge(int maxAge) { preloadMaxAge = maxAge; }

    public void setQqAppId(String id) { qqAppId = id; }
    public void setWxAppId(String id) { wxAppId = id; }
    public String getWxAppId() { return wxAppId; }
    public void setInitedService(boolean inited) { initedService = inited; }
    public void setOpenId(String id) { openId = id; }
    public String getOpenId() { return openId; }
    public void setLoginPlatformType(int type) { loginPlatformType = type; }
    public int getLoginPlatformType() { return loginPlatformType; }

    public void setDefaultOrientation(int orientation) { defaultOrientation = orientation; }
    public int getDefaultOrientation() { return defaultOrientation; }
    public void setJumpClassName(String name) { jumpClassName = name; }
    public String getJumpClassName() { return jumpClassName; }
    public void setFinishShouldSendMsgToGame(boolean send) { finishShouldSendMsgToGame = send; }
    public boolean getFinishShouldSendMsgToGame() { return finishShouldSendMsgToGame; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public int getBackgroundColor() { return backgroundColor; }
    public int getDefaultBackgroundColor() { return Color.parseColor("#212b33"); }

    public boolean isWxInstalled() { return canOpen("weixin://"); }
    public boolean isQqInstalled() { return canOpen("mqqapi://"); }

    /** Whether an installed app takes the messenger's URL scheme. */
    private boolean canOpen(String scheme) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        // True when at least one installed activity handles a VIEW intent for the scheme.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public void setVideoKey(String key) { videoKey = key; }
    public String getVideoKey() { return videoKey; }
    public void setVideoPlatForm(int platform) { videoPlatForm = platform; }
    public int getVideoPlatForm() { return videoPlatForm; }
    public void setVideoStdForm(String stdForm) { videoStdForm = stdForm; }
    public String getVideoStdForm() { return videoStdForm; }
}
