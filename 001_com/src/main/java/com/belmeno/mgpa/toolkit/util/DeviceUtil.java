/*
 * Device queries that do not throw: the Wi-Fi check answers false on any failure, a null context
 * included, and a null manufacturer comes back as an empty string.
 */
package com.belmeno.mgpa.toolkit.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class DeviceUtil {

    public static boolean isWifiConnect() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AppUtil.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Only an active, connected network of Wi-Fi type counts; a mobile network or no
            // network gives false.
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getProductManufacture() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }
}
