/*
 * Small checks used when placing float panels: one reads the game activity's decor view flags, the
 * other answers the toast-window question with a fixed false.
 */
package com.rallaria.pandora.srp.util;

import android.app.Activity;
import android.content.Context;

public class FloatPanelUtil {
    /**
     * The game window's system UI flags, or -1 when there is no game activity or it sets none.
     */
    public static int getUnityPlayerSystemUiVisibility() {
        Activity activity = SRCommon.getGameActivity();
        if (activity == null || activity.getWindow() == null) {
            return -1;
        }
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Zero flags are reported as -1, the same value as no activity, so callers need to test
        // only for -1.
        return flags == 0 ? -1 : flags;
    }

    /**
     * Whether the panel must go through a toast window. Panels are plain windows of the game
     * activity here, so it never must.
     */
    public static boolean isNeedPermissionPhone(Context context) {
        return false;
    }
}
