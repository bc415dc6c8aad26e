/*
 * Decides whether the device can offer safety detection and, if so, hands out a client tied to the
 * given context. Support needs both a matching manufacturer string and a service that resolves for
 * the detection action inside the security-center package. getMiSafetyDetectClient returns null
 * when either check fails.
 */
package com.xiaomi.security.xsof;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import com.xiaomi.security.xsof.safetydetect.MiSafetyDetectClient;

import java.util.List;

/**
 * 总入口类
 */
public class MiSafetyDetect {
    private static final String MANUFACTURER_XIAOMI = "xiaomi";
    private static final String TAG = "MiSafetyDetect";

    /**
     * 是否支持安全检测能力
     * @param context:上下文
     * @return 是否支持
     */
    public static boolean isSupport(Context context) {
        // The comparison ignores case, so any capitalisation of the manufacturer name passes.
        if (!MANUFACTURER_XIAOMI.equalsIgnoreCase(Build.MANUFACTURER)) {
            Log.w(TAG, "isSupport: is not Miui device");
            return false;
        }
        // 检测服务是否可以绑定
        boolean mayBind;
        try {
            Intent intent = new Intent("com.xiaomi.security.xsof.SAFETY_DETECT_SERVICE");
            intent.setPackage("com.miui.securitycenter");
            // This only resolves the service through the package manager and binds nothing, so a
            // true result does not mean a later bind will succeed.
            List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_SERVICES);
            if (list != null && !list.isEmpty()) {
                mayBind = true;
            } else {
                Log.w("MiSafetyApiAvailability", "xiaomi safet detect service not support.");
                mayBind = false;
            }
        } catch (Exception e) {
            // Any failure while querying counts as unsupported instead of propagating to the
            // caller.
            Log.e("MiSafetyApiAvailability", "isSafetyDetectServiceSupport: ", e);
            mayBind = false;
        }
        if (!mayBind) {
            Log.w(TAG, "isSupport: no service");
            return false;
        }
        return true;
    }

    /**
     * The private constructor leaves only the static methods in use.
     */
    private MiSafetyDetect() {
    }

    /**
     * 获取client
     * @param context 上下文
     * @return client，不支持时为null
     */
    public static MiSafetyDetectClient getMiSafetyDetectClient(Context context) {
        if (!isSupport(context)) {
            return null;
        }
        // Each call makes a new client with its own connection and task lists, but the in-flight
        // request table is static and shared by all clients.
        return new MiSafetyDetectClientImpl(context);
    }
}
