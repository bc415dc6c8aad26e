/*
 * Reads the Wi-Fi gateway address and the access point identity from the Wi-Fi service, returning
 * placeholder values instead of throwing.
 */
package com.tencent.mna.base.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi 网关与路由器
 */
public class WifiUtil {

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The Wi-Fi gateway as a dotted address, "0.0.0.0" when there is none. */
    public static String getGatewayIp(Context context) {
        try {
            DhcpInfo dhcp = getWifiManager(context).getDhcpInfo();
            int g = dhcp == null ? 0 : dhcp.gateway;
            // DhcpInfo holds the address with its first byte lowest.
            return (g & 0xff) + "." + ((g >> 8) & 0xff) + "." + ((g >> 16) & 0xff) + "." + ((g >>> 24) & 0xff);
        } catch (Exception e) {
            return "0.0.0.0";
        }
    }

    public static int getNetType(Context context) {
        // Delegates, so the type codes are those of NetworkUtils2, with 4 for Wi-Fi.
        return NetworkUtils2.getNetType(context);
    }

    /** The BSSID of the access point, "" when unknown. */
    public static String getWifiMac(Context context) {
        try {
            WifiInfo info = getWifiManager(context).getConnectionInfo();
            String bssid = info == null ? null : info.getBSSID();
            // Missing connection info and a missing BSSID both become "".
            return bssid == null ? "" : bssid;
        } catch (Exception e) {
            return "";
        }
    }
}
