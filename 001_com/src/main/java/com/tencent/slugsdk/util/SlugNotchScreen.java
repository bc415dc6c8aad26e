/*
 * Hidden vendor classes are reached by reflection, so one that is missing throws, is logged, and
 * counts as no notch. From Android 9 on, the answer depends on the window's insets. It is only
 * known once an Activity's decor view is attached.
 */
package com.tencent.slugsdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.Method;

/**
 * Whether the screen has a notch and how high it is: the display cutout from API 28, the vendors'
 * own probes before.
 */
public class SlugNotchScreen {
    private static final String TAG = "SlugNotchScreen";

    public static boolean isNotchScreen(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // A context that is not an Activity, or a window not yet attached, gives no insets
                // and so false, even on a notched screen.
                return getCutout(context) != null;
            }
            // Manufacturer names are matched case-insensitively; any other maker answers false.
            String manufacturer = Build.MANUFACTURER;
            if ("Xiaomi".equalsIgnoreCase(manufacturer)) {
                Method getInt = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
                return (Integer) getInt.invoke(null, "ro.miui.notch", 0) == 1;
            }
            if ("vivo".equalsIgnoreCase(manufacturer)) {
                Method support = Class.forName("android.util.FtFeature").getMethod("isFeatureSupport", int.class);
                return (Boolean) support.invoke(null, 32);
            }
            if ("oppo".equalsIgnoreCase(manufacturer)) {
                return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            }
            if ("huawei".equalsIgnoreCase(manufacturer)) {
                Method has = Class.forName("com.huawei.android.util.HwNotchSizeUtil").getMethod("hasNotchInScreen");
                return (Boolean) has.invoke(null);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, "isNotchScreen: " + e);
        }
        return false;
    }

    /** The notch height in pixels; the status bar's height where the notch does not tell its own. */
    public static int getNotchHeight(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout cutout = getCutout(context);
                // No cutout, including a non-Activity context, falls through to the status bar
                // height below.
                if (cutout != null) {
                    return cutout.getSafeInsetTop();
                }
            } else if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
                Method size = Class.forName("com.huawei.android.util.HwNotchSizeUtil").getMethod("getNotchSize");
                // Index 1 of the returned array is taken as the height.
                return ((int[]) size.invoke(null))[1];
            }
        } catch (Exception e) {
            SlugLog.e(TAG, "getNotchHeight: " + e);
        }
        // Reads the system's status bar dimension resource; if it cannot be found the answer is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static DisplayCutout getCutout(Context context) {
        // Also checks the API level itself, so callers need not check it first.
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
