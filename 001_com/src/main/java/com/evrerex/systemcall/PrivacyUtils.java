/*
 * Serves device identifiers and the model through a lookup chain. A getter returns the real value
 * when disablePrivacy is set. Otherwise it tries a static per-process cache, then the value stored
 * in PrivacyContentProvider, and finally reads the real value once and writes it back to the
 * provider. setContext must run first, and PrivacyContentProvider.onCreate calls it; until then
 * appContext is null and the getters return fixed fallbacks without touching the provider.
 * isHookEnabled returns true, so every getter goes past its !isHookEnabled() check. setUserAgent
 * uses the same provider to remember the BrandDetector result.
 */
package com.evrerex.systemcall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tencent.smtt.sdk.WebSettings;

import java.net.NetworkInterface;
import java.net.SocketException;

public class PrivacyUtils {
    /**
     * Null until setContext runs; the getters use it to reach PrivacyContentProvider.
     */
    private static Context appContext;
    /**
     * An empty string means not yet resolved; once non-empty, a value is returned without any
     * provider lookup.
     */
    private static String macAddressCache = "", modelCache = "";
    /**
     * Null means not yet resolved.
     */
    private static byte[] hardwareAddressCache;
    /**
     * Set from manifest metadata by readDisableFlag. When true, the getters return the real
     * platform values directly.
     */
    public static boolean disablePrivacy = false;

    public static Context getAppContext() {
        return appContext;
    }

    public static String getDeviceId(TelephonyManager thiz) {
        // Each call logs its stack trace, which shows who asked for the identifier.
        Log.d("PrivacyUtils", "hook getDeviceId pid = " + isHookEnabled() + Log.getStackTraceString(new Throwable()));
        // Both branches return an empty string, so no device ID is ever returned.
        if (isHookEnabled()) {
            return "";
        }
        return "";
    }

    public static byte[] getHardwareAddress(NetworkInterface thiz) {
        Log.d("PrivacyUtils", "hook getHardwareAddress pid = " + isHookEnabled() + Log.getStackTraceString(new Throwable()));

        // When reading the real address throws, execution falls through to the cached path below
        // instead of failing.
        if (disablePrivacy) {
            try {
                return thiz.getHardwareAddress();
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

        if (!isHookEnabled()) {
            // A fresh array of four zero bytes.
            return new byte[4];
        }

        if (hardwareAddressCache != null) {
            return hardwareAddressCache;
        } else if (appContext == null) {
            return null;
        }
        // Stored under "macByte" as Base64 without line wraps, so the byte array fits the
        // provider's string values; decoding reverses that.
        String dataFromDB = PrivacyContentProvider.queryValue(appContext, "macByte", null);
        if (!TextUtils.isEmpty(dataFromDB)) {
            hardwareAddressCache = Base64.decode(dataFromDB, Base64.NO_WRAP);
            return hardwareAddressCache;
        }
        try {
            hardwareAddressCache = thiz.getHardwareAddress();
            Log.d("PrivacyUtils", "hook getHardwareAddress ==");
            // A null address is inserted as null, which the provider turns into a removal. The
            // cache also stays null, so the next call reads the interface again.
            PrivacyContentProvider.insertValue(appContext, "macByte",
                    hardwareAddressCache != null ? Base64.encodeToString(hardwareAddressCache, Base64.NO_WRAP) : null);
            return hardwareAddressCache;
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached only when reading the address throws.
        return new byte[4];
    }

    @SuppressLint("MissingPermission")
    public static String getMacAddress(WifiInfo thiz) {
        Log.d("PrivacyUtils", "hook getMacAddress pid = " + isHookEnabled() + Log.getStackTraceString(new Throwable()));

        if (disablePrivacy) {
            // With the flag set, a null WifiInfo gets the fixed placeholder address instead of a
            // dereference.
            if (thiz == null) {
                return "02:00:00:00:00:00";
            } else {
                return thiz.getMacAddress();
            }
        }

        if (!isHookEnabled()) {
            return "02:00:00:00:00:00";
        }

        if (!TextUtils.isEmpty(macAddressCache)) {
            return macAddressCache;
        } else if (appContext == null) {
            return "02:00:00:00:00:00";
        }
        String dataFromDB = PrivacyContentProvider.queryValue(appContext, "macAddress", null);
        if (!TextUtils.isEmpty(dataFromDB)) {
            macAddressCache = dataFromDB;
            return macAddressCache;
        }
        try {
            // A null WifiInfo leaves the cache null and stores a removal, so this call returns the
            // placeholder and the next call retries.
            macAddressCache = thiz != null ? thiz.getMacAddress() : null;
            Log.d("PrivacyUtils", "hook getMacAddress ==");
            PrivacyContentProvider.insertValue(appContext, "macAddress", macAddressCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(macAddressCache)) {
            return macAddressCache;
        }
        return "02:00:00:00:00:00";
    }

    public static String getModel() {
        Log.d("PrivacyUtils", "hook getModel pid = " + isHookEnabled() + Log.getStackTraceString(new Throwable()));
        if (disablePrivacy) {
            return Build.MODEL;
        }
        if (!isHookEnabled()) {
            return "";
        }
        if (!modelCache.isEmpty()) {
            return modelCache;
        } else if (appContext == null) {
            return "";
        }
        String dataFromDB = PrivacyContentProvider.queryValue(appContext, "model", null);
        if (!TextUtils.isEmpty(dataFromDB)) {
            modelCache = dataFromDB;
            return modelCache;
        }
        Log.d("PrivacyUtils", "hook getModel ==");
        // The real model is read at most once per process while the provider holds no value, then
        // stored for later calls.
        modelCache = Build.MODEL;
        PrivacyContentProvider.insertValue(appContext, "model", modelCache);
        return modelCache;
    }

    public static String getSubscriberId(TelephonyManager thiz) {
        Log.d("PrivacyUtils", "hook getSubscriberId pid = " + isHookEnabled() + Log.getStackTraceString(new Throwable()));
        // Like getDeviceId, both branches return an empty string.
        if (isHookEnabled()) {
            return "";
        }
        return "";
    }

    public static void readDisableFlag(Context context, String name) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            if (info != null) {
                // The metadata key is the name plus "-privacy"; for example, app id "demo" reads
                // the boolean "demo-privacy". When the metadata bundle is missing, the resulting
                // exception is caught and the flag keeps its previous value.
                disablePrivacy = info.metaData.getBoolean(name + "-privacy", false);
                if (disablePrivacy) {
                    Log.d("PrivacyUtils", name + " disablePrivacy");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setContext(Context context) {
        Log.d("PrivacyUtils", "set context by " + AppIdHelper.getAppId(context));
        // The flag is read before appContext is stored, so getters called afterwards already see
        // the final disablePrivacy value.
        readDisableFlag(context, AppIdHelper.getAppId(context));
        Log.d("PrivacyUtils", "disablePrivacy = " + disablePrivacy);
        appContext = context;
    }

    public static void setUserAgent(WebSettings webSettings, String ua) {
        // A null agent, or one that already contains "mobileBrand", is passed through unchanged,
        // which keeps the tag from being appended twice.
        if (ua == null || ua.contains("mobileBrand")) {
            webSettings.setUserAgentString(ua);
        } else {
            // The brand is read from the provider first. Only when it is missing does
            // BrandDetector run, and its result is stored for later calls.
            String brand = appContext != null ? PrivacyContentProvider.queryValue(appContext, "brand", null) : null;
            if (TextUtils.isEmpty(brand)) {
                brand = BrandDetector.getBrand();
                if (appContext != null) {
                    PrivacyContentProvider.insertValue(appContext, "brand", brand);
                }
            }
            Log.d("PrivacyUtils", "set mobile brand into useragent");
            // For example, agent "Mozilla/5.0" with brand "emulator" becomes "Mozilla/5.0
            // mobileBrand/emulator".
            webSettings.setUserAgentString(ua + " mobileBrand/" + brand);
        }
    }


    /**
     * Unconditional, so every isHookEnabled() test in this package goes the same way.
     */
    public static boolean isHookEnabled() {
        return true;
    }


}
