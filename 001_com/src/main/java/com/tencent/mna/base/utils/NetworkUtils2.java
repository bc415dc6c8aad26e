/*
 * Reads the kind of the connected network and its signal strength from system services. getActive
 * is the shared entry point: it yields only a network that is actually connected, so a network
 * that is merely available counts as none. Callers first get a type from getNetType and pass it to
 * getSignalLevel or getDbm, which take the Wi-Fi path only for type 4 and the cellular path
 * otherwise. Every public method turns an exception into a neutral result, false or 0, instead of
 * throwing.
 */
package com.tencent.mna.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * 网络类型与信号：类型 0 无网络，1 2G，2 3G，3 4G/5G，4 Wi-Fi
 */
public class NetworkUtils2 {

    private static NetworkInfo getActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is still connecting and a missing connectivity service both give null,
        // which the callers read as no network.
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isWifiConnected(Context context) {
        try {
            NetworkInfo info = getActive(context);
            return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getNetType(Context context) {
        try {
            NetworkInfo info = getActive(context);
            if (info == null) {
                return 0;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 4;
            }
            // Any mobile subtype not listed, including an unknown one, falls to the 3G code; for
            // example UMTS gives 2 and LTE gives 3.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return 1;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                case TelephonyManager.NETWORK_TYPE_NR:
                    return 3;
                default:
                    return 2;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** Signal bars 0 to 4 of the given network type. */
    public static int getSignalLevel(Context context, int netType) {
        try {
            // Any type other than 4, even 0 for no network, is read from the cellular signal.
            if (netType == 4) {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Five levels map the RSSI to bars 0 to 4.
                return WifiManager.calculateSignalLevel(wm.getConnectionInfo().getRssi(), 5);
            }
            SignalStrength strength = getSignalStrength(context);
            return strength == null ? 0 : strength.getLevel();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Signal strength in dBm, 0 when unknown. */
    public static int getDbm(Context context, int netType) {
        try {
            if (netType == 4) {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                return wm.getConnectionInfo().getRssi();
            }
            SignalStrength strength = getSignalStrength(context);
            // Only the first cell strength is used when the device reports several.
            if (strength == null || strength.getCellSignalStrengths().isEmpty()) {
                return 0;
            }
            CellSignalStrength cell = strength.getCellSignalStrengths().get(0);
            return cell.getDbm();
        } catch (Exception e) {
            return 0;
        }
    }

    private static SignalStrength getSignalStrength(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when there is no telephony service, and the callers then answer 0.
        return tm == null ? null : tm.getSignalStrength();
    }
}
