/*
 * Gathers, once at construction, the fields attached to every report: package name, DnsConfig user
 * id and account type, OS release, model and network type. Later DnsConfig changes do not reach an
 * instance that is already built.
 */
package com.tencent.itop.httpdns.lookup.stats;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.tencent.itop.httpdns.lookup.config.DnsConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 每条上报都带的公共字段：应用、帐号、设备和网络
 */
public final class CommonReportInfo {

    private final Map<String, String> map = new HashMap<>();

    public CommonReportInfo(Context context) {
        map.put("appID", context.getPackageName());
        map.put("userId", DnsConfig.getUserId());
        map.put("accountType", String.valueOf(DnsConfig.getAccountType()));
        map.put("os", "Android " + Build.VERSION.RELEASE);
        map.put("model", Build.MODEL);
        // netType is "none" when no network is connected, the type name when one is, and "unknown"
        // when reading it throws.
        String net = "none";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null == cm ? null : cm.getActiveNetworkInfo();
            if (null != info && info.isConnected()) {
                net = info.getTypeName();
            }
        } catch (Exception e) {
            net = "unknown";
        }
        map.put("netType", net);
    }

    public Map<String, String> toMap() {
        // Returns a fresh copy on each call, so callers can add fields without changing the shared
        // values.
        return new HashMap<>(map);
    }
}
