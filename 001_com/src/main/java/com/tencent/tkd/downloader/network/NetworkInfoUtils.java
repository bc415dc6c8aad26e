/*
 * Static helpers that read Wi-Fi, connectivity and SIM details from Android system services. Each
 * catches any exception and returns an empty string or null instead, so callers need not handle a
 * missing service or a denied permission.
 */
package com.tencent.tkd.downloader.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 网络信息工具类，供 {@link ConnectivityNetworkMonitor#getNetworkKey()} 使用
 */
final class NetworkInfoUtils {

    static String getWifiSsid(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? "" : info.getSSID();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Null means there is no active network or the service could not be reached.
     */
    static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : tm.getSimOperator();
        } catch (Exception e) {
            return "";
        }
    }

    static String getAppId(Context context) {
        // Unlike the others it has no try block, so a null context throws here.
        return context.getPackageName();
    }
}
