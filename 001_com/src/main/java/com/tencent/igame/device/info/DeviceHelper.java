package com.tencent.igame.device.info;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceHelper {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the user only when the context is an Activity; otherwise nothing can be asked.
     */
    public static void requestPermission(Context context, String permission) {
        if (context instanceof Activity && Build.VERSION.SDK_INT >= 23) {
            ((Activity) context).requestPermissions(new String[]{permission}, 0);
        }
    }
}
