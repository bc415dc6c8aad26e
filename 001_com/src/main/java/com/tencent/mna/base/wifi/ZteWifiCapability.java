/*
 * Supplies ZTE-specific Wi-Fi answers to WifiCapability. Vendor matching is read from DeviceInfo.
 * The dual-STA queries use WifiManager methods looked up by name through reflection, and any
 * exception in those queries is turned into false.
 */
package com.tencent.mna.base.wifi;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.tencent.mna.base.utils.CollectionUtils;
import com.tencent.mna.base.utils.DeviceInfo;

import java.lang.reflect.Method;

/**
 * 中兴手机wifi能力接口
 *
 */
class ZteWifiCapability extends WifiCapability {
    @Override
    public WifiVendor.VendorType getVendor() {
        return WifiVendor.VendorType.ZTE;
    }

    @Override
    public boolean isSupported() {
        // A device qualifies if CollectionUtils.contains finds the vendor's mOrigName in the
        // manufacturer string, or if the model is P725A12, compared ignoring case, whatever the
        // manufacturer.
        return CollectionUtils.contains(DeviceInfo.manufacturer, getVendor().mOrigName) ||
                DeviceInfo.model.equalsIgnoreCase("P725A12");
    }

    @Override
    public boolean supportsConcurrentSta(Context context) {
        boolean ret = false;
        try {
            // 通过反射调用，支持两个并发STA时返回2
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Class<?> cls = Class.forName("android.net.wifi.WifiManager");
            Method method = cls.getMethod("getNumConcurrentStationSupported");
            method.setAccessible(true);
            // The unboxing cast assumes the invoked method returns an Integer.
            int num = (Integer) method.invoke(wifiManager);
            // Only a count of exactly 2 gives true; any other count, or any lookup or invoke
            // failure caught below, leaves false.
            ret = (num == 2);
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    protected boolean isSecondaryStaConnected(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Class<?> cls = Class.forName("android.net.wifi.WifiManager");
            Method method = cls.getMethod("getSecondaryStaNetworkInfo");
            NetworkInfo secondarySta = (NetworkInfo) method.invoke(wifiManager);
            // If the method returns null, the resulting NullPointerException is an Exception and
            // is caught, so a missing secondary network reads as not connected.
            return secondarySta.isConnected();
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public int getSecondaryTransportName(Context context) {
        // The transport is resolved by its constant name through the inherited getTransportType,
        // and the result is an int.
        return getTransportType("TRANSPORT_SECONDARY_WIFI");
    }
}
