/*
 * Checks a set of runtime permissions as a whole and opens this app's system settings page, where
 * the user can grant the ones denied.
 */
package com.tencent.slugsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and the app's settings page.
 */
public class SlugPermissionUtil {
    /** True when every one of the permissions is granted. */
    public static boolean checkPermission(Context context, String[] permissions) {
        // Stops at the first denied permission; an empty array answers true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void openPermissionSettings(Activity activity) {
        // The package: URI carrying this app's own name selects its details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
