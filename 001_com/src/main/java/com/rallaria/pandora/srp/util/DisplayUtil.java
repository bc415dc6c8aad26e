/*
 * Asks the window manager service for the default display and fills a new Point on each call, so
 * callers may keep or change the result.
 */
package com.rallaria.pandora.srp.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class DisplayUtil {
    /**
     * The full screen size in pixels, bars included, in the current rotation.
     */
    public static Point getScreenRealMetrics(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }
}
