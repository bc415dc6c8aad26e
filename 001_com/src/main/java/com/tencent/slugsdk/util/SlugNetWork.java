/*
 * Maps the active connection to a label. A missing or disconnected network, Wi-Fi, or a cellular
 * generation is chosen from the connection type and its mobile subtype.
 */
package com.tencent.slugsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The current network as the page and the player name it: "WIFI", "2G", "3G", "4G", "5G",
 * "MOBILE" or "NONE".
 */
public class SlugNetWork {
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Needs the network-state permission; without it the SecurityException is caught and
            // "NONE" is returned.
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            // Every connected type other than Wi-Fi reaches this switch. Any subtype not listed,
            // including 3G variants such as HSUPA or EVDO revision A, answers "MOBILE".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "MOBILE";
            }
        } catch (Exception e) {
            SlugLog.e("SlugNetWork", e);
            return "NONE";
        }
    }
}
