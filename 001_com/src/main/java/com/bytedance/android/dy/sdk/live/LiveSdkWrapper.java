/*
 * Starts the live feature for the host app. init first checks a stored switch, then either builds
 * the host context from the SdkInitConfig and runs a LiveInitTask on a new thread, or starts
 * nothing and waits for an already existing live service. The caller's finish callback goes to the
 * worker task or the plugin listener, or is called at once when the live service already exists;
 * the early return after the toast never calls it.
 */
package com.bytedance.android.dy.sdk.live;

import android.app.Application;
import android.widget.Toast;

import com.byted.live.api.BuildConfig;
import com.bytedance.android.dy.sdk.DouYinSDK;
import com.bytedance.android.dy.sdk.api.SdkInitConfig;
import com.bytedance.android.dy.sdk.api.log.DYLogger;
import com.bytedance.android.dy.sdk.internal.PPEHelper;
import com.bytedance.android.live.base.api.ILiveHostContextParam;
import com.bytedance.android.openliveplugin.LivePluginHelper;

/**
 * 实现Sdk封裝，接收Application
 **/
public class LiveSdkWrapper {

    public interface ILiveInitFinishCallback {
        void onLiveInitFinished();
    }

    /**
     * 当前SDK是否支持直播功能
     *
     * @return 抖音是否支持直播
     */
    private boolean canInitLive() {
        try {
            // The field is read by reflection, so a BuildConfig without it still compiles; the
            // null receiver suits a static field, and any failure lands in the catch and yields
            // false.
            java.lang.reflect.Field field = BuildConfig.class.getDeclaredField("FOR_DOUYIN_SAAS");
            return field.getBoolean(null);
        } catch (Throwable throwable) {
            // 字段不存在或读取失败时视为不支持
        }
        return false;
    }

    public void init(SdkInitConfig initConfig, ILiveInitFinishCallback finishCallback) {
        // A true result means live init is switched off for this launch: only a toast is shown,
        // and the callback is not called.
        if (PPEHelper.getPpeHelper().getIsInitLive(initConfig.application)) {
            Toast.makeText(initConfig.application, "直播初始化已经关闭，本次启动不初始化直播", Toast.LENGTH_LONG).show();
            return;
        }
        // The "local_test" channel forces init even when canInitLive() is false; channel must be
        // non-null, since this call runs outside the try.
        if (initConfig.channel.equals("local_test") || canInitLive()) {

            try {
                Application application = initConfig.application;
                ILiveHostContextParam.Builder builder = new ILiveHostContextParam.Builder();
                builder.setAppName(application.getPackageName())
                        .setChannel(initConfig.channel)
                        .setECHostAppId("YOUR_EC_HOST_APP_ID")
                        .setPartner("YOUR_PARTNER")
                        .setPartnerSecret("YOUR_PARTNER_SECRET")
                        .setECHostAppId("YOUR_EC_HOST_APP_ID")
                        .setVersion(initConfig.versionName)
                        .setVersionCode((int) initConfig.versionCode)
                        .setHostActionParam(new LiveHostAction())
                        .addHostInitExtra(initConfig.initExtra)
                        .setHostPermission(new LiveHostPermission(initConfig.privacyConfig));
                // Auth injection is wrapped only when the config supplies one.
                if (initConfig.authInjection != null) {
                    builder.setInjectionAuth(new HostLiveAuth(initConfig.authInjection));
                }
                // The init work runs off the calling thread; the callback is handed to
                // LiveInitTask rather than called here.
                new Thread(new LiveInitTask(this, initConfig, builder, finishCallback)).start();

            } catch (Throwable throwable) {
                // A failure while building the parameters is only printed, and the callback is not
                // called.
                throwable.printStackTrace();
            }

        } else {
            // No live init is started on this branch; the callback fires now if the live room
            // service exists, otherwise a listener is registered to deliver it later.
            DYLogger.d("find csj contains live, douyin sdk don't init live");
            // 如果已经初始化了，直接通知外部
            if (DouYinSDK.getLiveOuterRoomService() != null) {
                finishCallback.onLiveInitFinished();
            } else {
                // 如果没初始化就通过这种方式监听获取
                LivePluginHelper.addInitListener(new LivePluginInitListener(this, finishCallback));
            }
        }
    }
}
