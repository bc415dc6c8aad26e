/*
 * Checks Android runtime permissions and, when any is missing, asks for them under a fresh request
 * code whose listener waits in a shared map. checkSystemPermission answers at once when every
 * permission is held. Otherwise the host activity's result handler must pass the answer to
 * dispatchPermissionResult, which takes the listener out of the map by its code and reports each
 * permission. Both methods touch the map under its lock, since they may run on different threads.
 */
package com.rallaria.pandora.srp.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

/**
 * Runtime permissions. A request goes to the game activity with its own request code; the engine's
 * activity hands the answer back through dispatchPermissionResult.
 */
public class PermissionUtil {
    /**
     * Codes count up from this base, one per request, which keeps them apart from whatever codes
     * the host uses for its own requests.
     */
    private static final int REQUEST_CODE_BASE = 0x5300;
    private static final SparseArray<OnCheckPermissionListener> sPending = new SparseArray<OnCheckPermissionListener>();
    private static int sNextCode = REQUEST_CODE_BASE;

    public interface OnCheckPermissionListener {
        void onResult(String permission, boolean granted);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Before API 23, permissions are granted at install time, so every permission counts as
        // held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Answers at once when every permission is held, otherwise asks the user.
     */
    public static void checkSystemPermission(Activity activity, OnCheckPermissionListener listener, String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            // &= still checks every permission; the listener gets true for all of them only when
            // none is missing.
            granted &= hasPermission(activity, permission);
        }
        if (granted || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                listener.onResult(permission, true);
            }
            return;
        }
        int requestCode;
        // The lock gives concurrent callers distinct codes, and the listener is stored before
        // requestPermissions runs, so the answer always finds it.
        synchronized (sPending) {
            requestCode = sNextCode++;
            sPending.put(requestCode, listener);
        }
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Codes that this class did not ask with are ignored.
     */
    public static void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        OnCheckPermissionListener listener;
        synchronized (sPending) {
            listener = sPending.get(requestCode);
            // Removing the entry on the first dispatch means each listener answers once; a
            // repeated code finds nothing.
            sPending.remove(requestCode);
        }
        if (listener == null || permissions == null || grantResults == null) {
            return;
        }
        // The loop stops at the shorter array, so an empty result, as from an interrupted request,
        // calls the listener not at all.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            listener.onResult(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
