/*
 * Implements AbsApm by setting up device-id handling and crash monitoring once, then forwarding
 * events and errors to the monitoring libraries. init builds the config and registers a
 * DeviceIdCallback, which later starts SDKMonitor once a device id arrives. Unless GlobalParam
 * closes crash monitoring, init also starts MonitorCrash with switches taken from the APM flag
 * bits. getDid reads the id through h.a.a.a or falls back to the saved preference, and reportError
 * reaches MonitorCrash through CrashMonitorHolder.
 */
package com.volcengine.zeus.apm;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.apm.insight.MonitorCrash;
import com.bytedance.framwork.core.apm.SDKMonitor;
import com.bytedance.framwork.core.apm.SDKMonitorUtils;
import com.volcengine.zeus.GlobalParam;
import com.volcengine.zeus.Zeus;
import com.volcengine.zeus.log.ZeusLogger;
import com.volcengine.zeus.util.FlagUtils;
import com.volcengine.zeus.util.PrefsHelper;

import h.a.a.d_2;
import h.a.a.e_2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class ZeusApmMonitor extends AbsApm {

    /**
     * initLock guards init alone; monitorLock and monitorInitialized are package-private because
     * DeviceIdCallback uses them for the SDKMonitor setup.
     */
    private final Object initLock = new Object();
    final Object monitorLock = new Object();
    private volatile boolean initialized = false;
    volatile boolean monitorInitialized = false;

    @Override
    public final String getDid() {
        // A non-empty value from f() wins; otherwise the zeus_did preference is used, or "0" if
        // nothing was saved there.
        h.a.a.a deviceRegister = h.a.a.a.i("YOUR_APM_AID");
        if (deviceRegister != null) {
            String did = deviceRegister.f();
            if (!TextUtils.isEmpty(did)) {
                return did;
            }
        }
        return PrefsHelper.getInstance().prefs.getString("zeus_did", "0");
    }

    @Override
    public final void init() {
        // Double-checked with a volatile flag that is set last, so a call that throws part way
        // leaves it false and the next call runs the whole sequence again.
        boolean hasInit = initialized;
        if (!hasInit) {
            synchronized (initLock) {
                hasInit = initialized;
                if (!hasInit) {
                    d_2 sdkConfig = new d_2("YOUR_APM_AID", "channel");
                    boolean enabled = FlagUtils.isEnabled();
                    if (enabled) {
                        final e_2.a registerConf = new e_2.a();
                        registerConf.f(new StringBuilder("https://apmplus.volces.com").append("/apm/device_register").toString());
                        registerConf.g(new String[]{new StringBuilder("https://apmplus.volces.com").append("/monitor/collect/c/session").toString()});
                        sdkConfig.W(registerConf.a());
                    }
                    h.a.a.a.n(Zeus.getAppApplication(), sdkConfig);
                    h.a.a.a.i("YOUR_APM_AID").a(new DeviceIdCallback(this));

                    if(!GlobalParam.getInstance().isCloseCrashMonitor()) {
                        // Each low bit enables one crash feature; for example, a flag of 5 (binary
                        // 101) turns on Java and native crashes and leaves ANR and
                        // register-Java-crash off.
                        int apmMonitors = GlobalParam.getInstance().getApmFlag();
                        MonitorCrash.Config config = MonitorCrash.Config.sdk("YOUR_APM_AID")
                                .versionCode(1L)
                                .versionName("0.0.1-beta.4200.108-rmdexso.13")
                                .keyWords("com.volcengine.zeus")
                                .customData(new CrashUserData())
                                .enableJavaCrash((apmMonitors & 0x1) != 0)
                                .enableAnrMonitor((apmMonitors & 0x2) != 0)
                                .enableNativeCrash((apmMonitors & 0x4) != 0)
                                .enableRegisterJavaCrash((apmMonitors & 0x8) != 0)
                                .disableSelfMonitor()
                                .build();
                        // Stays null when crash monitoring is closed, in which case reportError
                        // does nothing.
                        CrashMonitorHolder.crashMonitor = MonitorCrash.initSDK(Zeus.getAppApplication(), config);
                    }
                    initialized = true;
                }
            }
        }
    }

    @Override
    public final void monitorEvent(
            String logType,
            JSONObject categoryLog,
            JSONObject metricLog,
            JSONObject monitorLog
    ) {

        Map<String, String> finalCategoryLog = new HashMap<>();
        // categoryLog and metricLog must not be null; each category value is stored in its string
        // form, so 1 becomes "1".
        Iterator<String> iterator = categoryLog.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            finalCategoryLog.put(key, String.valueOf(categoryLog.opt(key)));
        }
        Map<String, Double> finalMetricLog = new HashMap<>();
        Iterator<String> iterator1 = metricLog.keys();
        while (iterator1.hasNext()) {
            String key = iterator1.next();
            // A value that cannot be read as a number, such as "abc", is sent as -1.0.
            finalMetricLog.put(key, metricLog.optDouble(key, -1));
        }
        SDKMonitorUtils.getInstance("YOUR_APM_AID").monitorEvent(logType, finalCategoryLog, finalMetricLog, monitorLog);
        // Each event is flushed right away; the callback only logs whether the report succeeded.
        SDKMonitorUtils.getInstance("YOUR_APM_AID").flushBuffer(new SDKMonitor.ICallback() {
            @Override
            public final void callback(boolean result) {
                ZeusLogger.d("SDKMonitorHelper", "report result : " + result);
            }
        });
    }

    @Override
    public final void reportError(String message, @NonNull Throwable throwable) {
        MonitorCrash crashMonitor = CrashMonitorHolder.crashMonitor;
        if(crashMonitor != null) {
            crashMonitor.reportCustomErr(message, "", throwable);
        }
    }
}
