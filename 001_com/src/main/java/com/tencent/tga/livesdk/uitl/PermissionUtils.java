/*
 * Returns the fine-location permission check result on Android M and later, returns 1 on older
 * versions, and returns 0 when the context is null.
 */
package com.tencent.tga.livesdk.uitl;

import android.Manifest;
import android.content.Context;
import android.os.Build;

public class PermissionUtils {
    public static int getLocationPermit(Context context){
        int ret = 0;
        if(context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                ret = context.checkSelfPermission(
                        Manifest.permission.ACCESS_FINE_LOCATION);
            }else{
                ret = 1;
            }

        }
        return ret;
    }
}
