/*
 * Initialises a live-broadcast plugin and then passes calls through to it from static methods.
 * `init` sets version tags and privacy switches, starts or reuses the Zeus plugin platform, and
 * then `initBroadcast` waits for the plugin state before calling
 * `BroadcastPluginCoreDelegate.init` by reflection. A success result sets
 * `hasBroadcastInitFinish`, and from then on `init` returns just after `DSTools.init`. Most other
 * methods forward to the auth or api object from `BroadcastReflectFacade`. When that object is
 * null they do nothing or return null or false. `startGameBroadcast` instead calls a named service
 * through `ref`.
 */
package com.bytedance.android.openlive.broadcast;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.android.dy.sdk.api.DSApiVersion;
import com.bytedance.android.dy.sdk.api.DSTools;
import com.bytedance.android.dy.sdk.api.SdkInitConfig;
import com.bytedance.android.dy.sdk.api.log.DYLogger;
import com.bytedance.android.dy.sdk.api.service.DSServiceManager;
import com.bytedance.android.dy.sdk.api.service.DSServiceRef;
import com.bytedance.android.dy.sdk.platform.PluginInitCallback;
import com.bytedance.android.dy.sdk.platform.ZeusPlatformUtils;
import com.bytedance.android.openlive.broadcast.api.AccountAuthCallback;
import com.bytedance.android.openlive.broadcast.api.BroadcastInitConfig;
import com.bytedance.android.openlive.broadcast.api.IAccountInfoCallback;
import com.bytedance.android.openlive.broadcast.api.IBroadcastAuth;
import com.bytedance.android.openlive.broadcast.api.IBroadcastDialogCallback;
import com.bytedance.android.openlive.broadcast.api.IBroadcastLocationView;
import com.bytedance.android.openlive.broadcast.api.IBroadcastRoomCallback;
import com.bytedance.android.openlive.broadcast.api.IBroadcastViewCallback;
import com.bytedance.android.openlive.broadcast.api.ILiveOuterBroadcastView;
import com.bytedance.android.openlive.broadcast.api.InitBroadcastListener;
import com.bytedance.android.openlive.broadcast.api.OnBroadcastCallback;
import com.bytedance.android.openlive.broadcast.api.model.AccountInfoResp;
import com.bytedance.android.openlive.broadcast.api.model.BroadcastPrivacyConfig;
import com.bytedance.android.openlive.broadcast.api.model.CamType;
import com.bytedance.android.openlive.broadcast.api.model.EndLiveResp;
import com.bytedance.android.openlive.broadcast.api.model.LiveAngle;
import com.bytedance.android.openlive.broadcast.api.model.RoomStatusResp;
import com.bytedance.android.openlive.broadcast.api.model.SendStatusResp;
import com.bytedance.android.openlive.broadcast.api.model.StartLiveResp;
import com.bytedance.android.openlive.broadcast.api.model.Token;
import com.bytedance.apm.common.utility.NetworkUtils;

import h.a.a.a_2;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DouyinBroadcastApi {
    private static final String TAG = "DouyinBroadcastApi";
    /**
     * The same package name is used to start Zeus, to fetch or check the plugin, and to filter
     * success callbacks, so the values must stay identical.
     */
    public static final String BROADCAST_PLUGIN_PACKAGE_NAME = "com.byted.broadcast.lite";

    public static final String SERVICE_NAME = "DouyinBroadcastApi";
    /**
     * Method name passed to `ref.invoke`; it must match the name the registered service answers
     * to.
     */
    public static final String startGameBroadcast = "startGameBroadcast";
    /**
     * Resolved once, when the class loads, from `SERVICE_NAME`; every `startGameBroadcast` call
     * goes through this one reference.
     */
    private static DSServiceRef ref = DSServiceManager.get(SERVICE_NAME);
    /**
     * Set to true only in the success callback below, and nothing shown here sets it back. It
     * alone decides whether `init` returns early and what `isBroadcastInited` reports.
     */
    static boolean hasBroadcastInitFinish = false;
    /**
     * Prefix for failures reported at plugin level; for example, an `errMsg` of "timeout" reaches
     * the listener as "broadcast plugin:timeout".
     */
    private static final String PLUGIN_FAILED_PREFIX = "broadcast plugin:";

    /**
     * Wraps the caller's listener so the loading dialog hears the result first, then asks Zeus for
     * the plugin state. Once the plugin is ready, it hands the config and the wrapped listener to
     * the plugin's own init. Every failure path, whether platform, reflection or network, ends up
     * in the same `onInitializeFail`.
     */
    private static void initBroadcast(final BroadcastInitConfig config) {
        final InitBroadcastListener initBroadcastListener = new InitBroadcastListener() {
            // Read from the config when the wrapper is built, so a listener set on the config
            // later is not seen. A null listener makes the calls below throw, and the catch
            // swallows that.
            private final InitBroadcastListener listener = config.initBroadcastListener;

            @Override
            public void onInitializeFail(String message) {
                DYLogger.e(TAG, "onInitializeFail " + message);
                try {
                    // The dialog is told before the caller's listener; anything thrown by either
                    // is printed and does not reach the plugin side.
                    BroadcastLoadingDialog.onInitializeFail();
                    listener.onInitializeFail(message);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInitializeSuccess() {
                DYLogger.d(TAG, "BroadcastInitCallback onBroadcastInitFinish called.");
                // Set before the dialog and listener run, so a throw from them still leaves the
                // flag true and later `init` calls return early.
                hasBroadcastInitFinish = true;
                try {
                    BroadcastLoadingDialog.onInitializeSuccess();
                    listener.onInitializeSuccess();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };

        PluginInitCallback finalCb = new PluginInitCallback() {
            @Override
            public void onPluginInitSuccess(String pkgName) {
                // Success callbacks for other plugin packages are ignored, so the listener hears
                // nothing for them.
                if (BROADCAST_PLUGIN_PACKAGE_NAME.equals(pkgName)) {
                    try {
                        // The delegate class is looked up by name, so it only resolves once the
                        // plugin has loaded. `init` is invoked as a static method (null target)
                        // with the config and the wrapping listener, which is how the plugin
                        // reports its result back.
                        Class clazz = DYReflectUtils.findClass("com.bytedance.android.openlive.broadcast"
                                + ".BroadcastPluginCoreDelegate");
                        Method method = DYReflectUtils.getMethod(clazz, "init", true, BroadcastInitConfig.class,
                                InitBroadcastListener.class);
                        DYReflectUtils.invokeMethod(null, method, config,
                                initBroadcastListener);
                    } catch (Throwable e) {
                        // A missing class or method, or an exception from the plugin's init
                        // itself, is turned into a failure callback with a fixed message.
                        initBroadcastListener.onInitializeFail("handle broadcast plugin init callback error");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPluginInitFailed(String errMsg) {
                // Plugin init failures and load failures are reported the same way, with only the
                // prefix added.
                initBroadcastListener.onInitializeFail(PLUGIN_FAILED_PREFIX + errMsg);
            }

            @Override
            public void onPluginLoadFailed(String errMsg) {
                initBroadcastListener.onInitializeFail(PLUGIN_FAILED_PREFIX + errMsg);
            }
        };
        // With `autoFetchPlugin`, the plugin comes from the platform, but only if the
        // `NetworkUtils.h` check passes. Otherwise a local plugin at `config.pluginPath` is
        // installed.
        if (config.autoFetchPlugin) {
            DYLogger.d(TAG, "async start init broadcast ~~~");
            if (NetworkUtils.h(config.application)) {
                ZeusPlatformUtils.checkPluginState(BROADCAST_PLUGIN_PACKAGE_NAME, finalCb);
            } else {
                // Fails right away on the calling thread, so the listener receives "broadcast
                // plugin:no network available".
                finalCb.onPluginInitFailed("no network available");
            }
        } else {
            DYLogger.d(TAG, "async install local broadcast ~~~");
            ZeusPlatformUtils.checkLocalPluginState(BROADCAST_PLUGIN_PACKAGE_NAME, config.pluginPath, finalCb);
        }
    }

    /**
     * The annotation value and the returned number are both 311 and are meant to be read as the
     * same API level.
     */
    @DSApiVersion(311)
    public static int getApiVersion() {
        return 311;
    }

    /**
     * Turns the generic SDK config into a `BroadcastInitConfig`, copying each privacy field one by
     * one. `config.privacyConfig` is read without a null check, so it must be non-null here.
     */
    public static void init(SdkInitConfig config) {
        DouyinBroadcastApi.init(
                new BroadcastInitConfig.Builder(config.application, config.appId, config.appName,
                        config.versionName, config.versionCode)
                        .channel(config.channel)
                        .isDebug(config.isDebug)
                        .addInitExtra(config.initExtra)
                        .privacyConfig(new BroadcastPrivacyConfig.Builder()
                                .isCanUseWifiState(config.privacyConfig.isCanUseWifiState)
                                .setMacAddress(config.privacyConfig.macAddress)
                                .isCanUseMac(config.privacyConfig.isCanUseMac)
                                .isCanUseImei(config.privacyConfig.isCanUseImei)
                                .setDeviceImei(config.privacyConfig.deviceImei)
                                .isCanUseOperatorInfo(config.privacyConfig.isCanUseOperatorInfo)
                                .isCanUseIccId(config.privacyConfig.isCanUseIccId)
                                .build())
                        .setInitBroadcastListener(new InitBroadcastListener() {
                            // Reads `config.initBroadcastListener` at callback time, so the SDK
                            // config's listener receives both outcomes unchanged.
                            @Override
                            public void onInitializeFail(String message) {
                                config.initBroadcastListener.onInitializeFail(message);
                            }

                            @Override
                            public void onInitializeSuccess() {
                                config.initBroadcastListener.onInitializeSuccess();
                            }
                        })
                        .build());
    }

    /**
     * `DSTools.init` runs on every call, even after a successful init. The flag is set only on
     * success, so a second call made while the first is still pending runs the whole sequence
     * again.
     */
    public static void init(final BroadcastInitConfig config) {
        DSTools.init(config.application);
        if (hasBroadcastInitFinish) {
            return;
        }
        ZeusPlatformUtils.addCustomTag("host_version_name", config.versionName);
        ZeusPlatformUtils.addCustomTag("host_version_code", String.valueOf(config.versionCode));
        // Privacy switches are applied before Zeus starts or fetches anything.
        checkPrivacy(config);
        boolean autoFetchPlugin = config.autoFetchPlugin;
        // A first-time Zeus init gets the auto-fetch choice passed in. If Zeus is already running,
        // the plugin is fetched explicitly, and only when auto-fetch is on.
        if (!ZeusPlatformUtils.hasInitZeus) {
            ZeusPlatformUtils.initZeus(config.application, autoFetchPlugin, BROADCAST_PLUGIN_PACKAGE_NAME);
        } else if (autoFetchPlugin) {
            ZeusPlatformUtils.fetchPlugin(BROADCAST_PLUGIN_PACKAGE_NAME);
        }
        initBroadcast(config);
    }

    /**
     * Shows the dialog that `initBroadcast`'s callbacks later tell about success or failure.
     */
    public static void showBroadcastInitLoading(Activity activity) {
        BroadcastLoadingDialog.show(activity);
    }

    // Turns off OAID / Android ID collection when the init extras or the privacy config forbid it.
    private static void checkPrivacy(BroadcastInitConfig config) {
        // Only the exact value "0" disables an identifier. A missing key, a null map or any other
        // value leaves it allowed; for example, `{"can_use_oaid":"0"}` makes `canUseOAId` false.
        Map<String, String> extra = config.initExtra;
        boolean canUseOAId = true;
        boolean canUseAndroidId = true;
        if (extra != null) {
            canUseOAId = !"0".equals(extra.get("can_use_oaid"));
            canUseAndroidId = !"0".equals(extra.get("can_use_android_id"));
        }
        BroadcastPrivacyConfig broadcastPrivacyConfig = config.privacyConfig;
        // When a privacy config exists, either it or the extras can disable an identifier. Without
        // it, only the extras count. Nothing here ever turns an identifier back on.
        if (broadcastPrivacyConfig != null) {
            if (!canUseOAId || !broadcastPrivacyConfig.isCanUseOaId) {
                a_2.setOAIdEnabled(false);
            }
            if (!canUseAndroidId || !broadcastPrivacyConfig.isCanUseAndroidId) {
                a_2.v(false);
            }
        } else {
            if (!canUseOAId) {
                a_2.setOAIdEnabled(false);
            }
            if (!canUseAndroidId) {
                a_2.v(false);
            }
        }
    }

    /**
     * All login overloads forward only when the auth object exists. If it does not, they return
     * without calling `cb`, so the caller gets no result.
     */
    public static void login(Activity activity, AccountAuthCallback cb) {
        if (BroadcastReflectFacade.getBroadcastAuth() != null) {
            BroadcastReflectFacade.getBroadcastAuth().login(activity, cb);
        }
    }

    public static void login(Activity activity, boolean isShowToast, boolean unauthToAuth, AccountAuthCallback cb) {
        if (BroadcastReflectFacade.getBroadcastAuth() != null) {
            BroadcastReflectFacade.getBroadcastAuth().login(activity, isShowToast, unauthToAuth, cb);
        }
    }

    public static void login(Activity activity, boolean isShowToast, boolean unauthToAuth,
                             boolean isRequestFrpApi, AccountAuthCallback cb) {
        if (BroadcastReflectFacade.getBroadcastAuth() != null) {
            BroadcastReflectFacade.getBroadcastAuth().login(activity, isShowToast, unauthToAuth, isRequestFrpApi, cb);
        }
    }

    /**
     * Does nothing when the auth object is unavailable.
     */
    public static void quitLogin() {
        IBroadcastAuth broadcastAuth = BroadcastReflectFacade.getBroadcastAuth();
        if (broadcastAuth != null) {
            broadcastAuth.quitLogin();
        }
    }

    /**
     * Reports false, not an error, when the auth object is unavailable, for example before the
     * plugin has loaded.
     */
    public static boolean isAuthorized() {
        IBroadcastAuth broadcastAuth = BroadcastReflectFacade.getBroadcastAuth();
        if (broadcastAuth != null) {
            return broadcastAuth.isAuthorized();
        }
        return false;
    }

    /**
     * Reflects only the success flag; it stays false after a failed init.
     */
    public static boolean isBroadcastInited() {
        return hasBroadcastInitFinish;
    }

    /**
     * Forwards only when the broadcast api object exists; otherwise `cb` is never called.
     */
    public static void startBroadcastWithDialog(Activity activity, LiveAngle liveAngle, CamType frontCamMode,
                                                IBroadcastDialogCallback cb) {
        if (BroadcastReflectFacade.getBroadcastApi() != null) {
            BroadcastReflectFacade.getBroadcastApi().startBroadcastWithDialog(
                    activity, liveAngle, frontCamMode, cb);
        }
    }

    public static void startGameBroadcastWithDialog(Activity activity, IBroadcastDialogCallback cb) {
        if (BroadcastReflectFacade.getBroadcastApi() != null) {
            BroadcastReflectFacade.getBroadcastApi().startGameBroadcastWithDialog(activity, cb);
        }
    }

    public static void startBroadcastPage(Activity activity, LiveAngle liveAngle, CamType frontCamMode,
                                          IBroadcastRoomCallback cb) {
        if (BroadcastReflectFacade.getBroadcastApi() != null) {
            BroadcastReflectFacade.getBroadcastApi().startBroadcastPage(activity, liveAngle, frontCamMode, cb);
        }
    }

    /**
     * Returns null when the api object is unavailable, so callers must handle a null response.
     */
    public static StartLiveResp startBroadcast(LiveAngle liveAngle, CamType frontCamMode) {
        if (BroadcastReflectFacade.getBroadcastApi() != null) {
            return BroadcastReflectFacade.getBroadcastApi().startBroadcast(liveAngle, frontCamMode);
        }
        return null;
    }

    /**
     * Passes null for both angle and camera mode through to the plugin.
     */
    public static StartLiveResp startBroadcast() {
        return DouyinBroadcastApi.startBroadcast(null, null);
    }

    public static AccountInfoResp getAccountInfo() {
        if (BroadcastReflectFacade.getBroadcastAuth() != null) {
            return BroadcastReflectFacade.getBroadcastAuth().getAccountInfo();
        }
        return null;
    }

    public static Token getAccessToken() {
        IBroadcastAuth broadcastAuth = BroadcastReflectFacade.getBroadcastAuth();
        if (broadcastAuth != null) {
            return broadcastAuth.getAccessToken();
        }
        return null;
    }

    public static void fetchAccountInfo(IAccountInfoCallback cb) {
        if (BroadcastReflectFacade.getBroadcastAuth() != null) {
            BroadcastReflectFacade.getBroadcastAuth().fetchAccountInfo(cb);
        }
    }

    public static void refreshToken(AccountAuthCallback cb) {
        IBroadcastAuth broadcastAuth = BroadcastReflectFacade.getBroadcastAuth();
        if (broadcastAuth != null) {
            broadcastAuth.refreshToken(cb);
        }
    }

    /**
     * Calls the named service with `startTt`; the result is cast to `StartLiveResp` with the
     * expected class passed alongside.
     */
    public static StartLiveResp startGameBroadcast(boolean startTt) {
        return (StartLiveResp) ref.invoke(startGameBroadcast, StartLiveResp.class, startTt);
    }

    /**
     * Runs synchronously on the caller's thread and hands the possibly null response to `cb`,
     * which must be non-null.
     */
    public static void startBroadcast(LiveAngle orientation, CamType camType, OnBroadcastCallback cb) {
        cb.onResult(startBroadcast(orientation, camType));
    }

    /**
     * Like the overload above: the blocking call's result goes straight to `cb` on the calling
     * thread.
     */
    public static void startGameBroadcast(boolean startTt, OnBroadcastCallback cb) {
        cb.onResult(startGameBroadcast(startTt));
    }

    /**
     * This and the following room operations return null when the api object is unavailable.
     */
    public static EndLiveResp turnOffBroadcast(String roomId) {
        if (BroadcastReflectFacade.getBroadcastApi() != null) {
            return BroadcastReflectFacade.getBroadcastApi().turnOffBroadcast(roomId);
        }
        return null;
    }

    public static RoomStatusResp getRoomStatus(String roomId) {
        if (BroadcastReflectFacade.getBroadcastApi() != null) {
            return BroadcastReflectFacade.getBroadcastApi().getRoomStatus(roomId);
        }
        return null;
    }

    public static SendStatusResp pauseBroadcast(String roomId) {
        if (BroadcastReflectFacade.getBroadcastApi() != null) {
            return BroadcastReflectFacade.getBroadcastApi().pauseBroadcast(roomId);
        }
        return null;
    }

    public static SendStatusResp resumeBroadcast(String roomId) {
        if (BroadcastReflectFacade.getBroadcastApi() != null) {
            return BroadcastReflectFacade.getBroadcastApi().resumeBroadcast(roomId);
        }
        return null;
    }

    /**
     * Returns null until the api object is available; `initLocationView` forwards the activity and
     * bundle in the same guarded way.
     */
    public static IBroadcastLocationView getLocationView() {
        if (BroadcastReflectFacade.getBroadcastApi() != null) {
            return BroadcastReflectFacade.getBroadcastApi().getBroadcastLocationView();
        }
        return null;
    }

    public static void initLocationView(Activity activity, Bundle args) {
        if (BroadcastReflectFacade.getBroadcastApi() != null) {
            BroadcastReflectFacade.getBroadcastApi().initBroadcastLocationView(activity, args);
        }
    }

    /**
     * Overload that also passes `extraMap` through to the plugin unchanged.
     */
    public static void startBroadcastWithDialog(Activity activity, Map<String, String> extraMap,
                                                LiveAngle orientation, CamType camType, IBroadcastDialogCallback cb) {
        if (BroadcastReflectFacade.getBroadcastApi() != null) {
            BroadcastReflectFacade.getBroadcastApi().startBroadcastWithDialog(activity, extraMap, orientation,
                    camType, cb);
        }
    }

    public static void startGameBroadcastWithDialog(Activity activity, Map<String, String> extraMap,
                                                    IBroadcastDialogCallback cb) {
        if (BroadcastReflectFacade.getBroadcastApi() != null) {
            BroadcastReflectFacade.getBroadcastApi().startGameBroadcastWithDialog(activity, extraMap, cb);
        }
    }

    /**
     * These view methods forward without a result and do nothing when the api object is
     * unavailable.
     */
    public static void exitBroadcastView() {
        if (BroadcastReflectFacade.getBroadcastApi() != null) {
            BroadcastReflectFacade.getBroadcastApi().exitBroadcastView();
        }
    }

    /**
     * Returns null when the api object is unavailable, in which case `cb` is never called.
     */
    public static ILiveOuterBroadcastView createBroadcastView(Activity activity, LiveAngle liveAngle,
                                                              CamType camType, IBroadcastViewCallback cb) {
        if (BroadcastReflectFacade.getBroadcastApi() != null) {
            return BroadcastReflectFacade.getBroadcastApi().createBroadcastView(activity,
                    liveAngle, camType, cb);
        }
        return null;
    }

    public static void showBroadcastViewBg(Boolean isShow) {
        if (BroadcastReflectFacade.getBroadcastApi() != null) {
            BroadcastReflectFacade.getBroadcastApi().showBroadcastViewBg(isShow);
        }
    }

    public static void showBroadcastView() {
        if (BroadcastReflectFacade.getBroadcastApi() != null) {
            BroadcastReflectFacade.getBroadcastApi().showBroadcastView();
        }
    }

    /**
     * Names threads as the prefix plus a counter starting at 1, for example
     * "tob_douyin_broadcast_thread_init1". All threads from one factory share its thread group. A
     * stack size of 0 leaves the stack size to the default.
     */
    private static class DefaultThreadFactory implements ThreadFactory {

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        private final ThreadGroup group = new ThreadGroup("tob_douyin_broadcast_group");

        private final String namePrefix;

        DefaultThreadFactory() {
            this.namePrefix = "tob_douyin_broadcast_thread_init";
        }

        DefaultThreadFactory(String namePrefix) {
            this.namePrefix = namePrefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0L);
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here. `setPriority` is still capped at the group's maximum priority.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.MAX_PRIORITY) {
                t.setPriority(Thread.MAX_PRIORITY);
            }
            return t;
        }
    }

    /**
     * A single-threaded scheduler built when the class loads, using the factory above. Its thread
     * is non-daemon, so once a task has started it can keep the process alive until the executor
     * is shut down.
     */
    public static final ScheduledExecutorService sExecutor =
            Executors.newSingleThreadScheduledExecutor(new DefaultThreadFactory());
}
