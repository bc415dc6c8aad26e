/*
 * Saves each device id it is told about and, on the first such notification, starts SDKMonitor
 * performance monitoring; once that setup succeeds it is not repeated. Both callbacks share
 * ZeusApmMonitor's monitorLock and volatile monitorInitialized flag, so whichever runs first does
 * the setup and later calls only save the id. Setup submits a MonitorInitTask to TaskExecutor and
 * builds a JSON header with app id, device id, SDK version, channel, package name and app version
 * code. It then registers the config and report URLs and calls SDKMonitorUtils.initMonitor.
 */
package com.volcengine.zeus.apm;

import android.text.TextUtils;

import com.bytedance.framwork.core.apm.SDKMonitorUtils;
import com.volcengine.zeus.TaskExecutor;
import com.volcengine.zeus.Zeus;
import com.volcengine.zeus.util.DeviceUtils;
import com.volcengine.zeus.util.PrefsHelper;

import java.util.Collections;

import org.json.JSONObject;

import h.a.a.b_2;

final class DeviceIdCallback implements b_2 {

    /**
     * Owner of the shared lock and flag; ZeusApmMonitor.init passes itself here when it registers
     * this callback.
     */
    final ZeusApmMonitor monitor;

    DeviceIdCallback(ZeusApmMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * Saves the id even when it is null or empty, then runs the one-time setup; the change flag
     * and the old and other ids are not read.
     */
    @Override
    public final void a(boolean changed, String oldDid, String id, String oldInstallId, String installId, String oldSsid, String ssid) {
        PrefsHelper.getInstance().saveDid(id);
        // Double-checked: the lock-free read skips locking once setup is done, and the second read
        // under the lock stops a thread that waited there from initializing again; because the
        // flag is volatile, other threads see the write.
        if (!monitor.monitorInitialized) {
            synchronized (monitor.monitorLock) {
                if (!monitor.monitorInitialized) {

                    TaskExecutor.execute(new MonitorInitTask());
                    // 初始化性能等指标相关的SDKMonitor
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("aid", "YOUR_APM_AID");
                        jsonObject.put("host_aid", 1);
                        jsonObject.put("device_id", DeviceUtils.getDeviceId());
                        jsonObject.putOpt("sdk_version", "0.0.1-beta.4200.108-rmdexso.13");
                        jsonObject.put("channel", "channel");
                        jsonObject.putOpt("package_name", Zeus.getAppApplication().getPackageName());

                        // A failed package lookup only leaves app_version out; a failure in an
                        // earlier put skips the remaining puts and is printed, and setup still
                        // continues with the partial header.
                        try {
                            jsonObject.putOpt("app_version", ((Zeus.getAppApplication().getPackageManager()).getPackageInfo(
                                    Zeus.getAppApplication().getPackageName(), 0)).versionCode + "");
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SDKMonitorUtils.setConfigUrl("YOUR_APM_AID",
                            Collections.singletonList("https://dispatch-api-online.vemarsdev.com/settings/get"));
                    SDKMonitorUtils.setDefaultReportUrl("YOUR_APM_AID",
                            Collections.singletonList("https://dispatch-api-online.vemarsdev.com/monitor/collect/c/performance/"));
                    SDKMonitorUtils.initMonitor(Zeus.getAppApplication(), "YOUR_APM_AID", jsonObject,
                            true, false, new EmptyExtendParams(monitor));

                    // Set only after initMonitor returns, so if anything above throws, the flag
                    // stays false and the next callback retries the setup.
                    monitor.monitorInitialized = true;
                }
            }
        }
    }

    /**
     * Ignores a null or empty id entirely; otherwise does the same save and one-time setup as a.
     */
    @Override
    public final void b(String id, String installId, String ssid) {
        if (!TextUtils.isEmpty(id)) {
            PrefsHelper.getInstance().saveDid(id);
            if (!monitor.monitorInitialized) {
                synchronized (monitor.monitorLock) {
                    if (!monitor.monitorInitialized) {

                        TaskExecutor.execute(new MonitorInitTask());
                        // 初始化性能等指标相关的SDKMonitor
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("aid", "YOUR_APM_AID");
                            jsonObject.put("host_aid", 1);
                            jsonObject.put("device_id", DeviceUtils.getDeviceId());
                            jsonObject.putOpt("sdk_version", "0.0.1-beta.4200.108-rmdexso.13");
                            jsonObject.put("channel", "channel");
                            jsonObject.putOpt("package_name", Zeus.getAppApplication().getPackageName());

                            try {
                                jsonObject.putOpt("app_version", String.valueOf(Zeus.getAppApplication().getPackageManager().getPackageInfo(
                                        Zeus.getAppApplication().getPackageName(), 0).versionCode));
                            } catch (Exception e) {
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        SDKMonitorUtils.setConfigUrl("YOUR_APM_AID",
                                Collections.singletonList("https://dispatch-api-online.vemarsdev.com/settings/get"));
                        SDKMonitorUtils.setDefaultReportUrl("YOUR_APM_AID",
                                Collections.singletonList("https://dispatch-api-online.vemarsdev.com/monitor/collect/c/performance/"));
                        SDKMonitorUtils.initMonitor(Zeus.getAppApplication(), "YOUR_APM_AID", jsonObject,
                                true, false, new EmptyExtendParams(monitor));

                        monitor.monitorInitialized = true;
                    }
                }
            }
        }
    }
}
