package com.tencent.igame.device.info;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.json.JSONArray;

import java.util.List;

public class NetworkUtils2 {
    /**
     * The BSSIDs of the nearby Wi-Fi networks from the last scan, as a JSON array text.
     */
    public static String getImei(Context context) {
        JSONArray nearby = new JSONArray();
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> results = wifi == null ? null : wifi.getScanResults();
            if (results != null) {
                for (ScanResult result : results) {
                    nearby.put(result.BSSID);
                }
            }
        } catch (SecurityException e) {
            // no location permission: no scan results
        }
        return nearby.toString();
    }
}
