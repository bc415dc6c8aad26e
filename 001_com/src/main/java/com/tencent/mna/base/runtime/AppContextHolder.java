/*
 * Keeps the application context rather than the one passed in, in a volatile field, so holding it
 * does not pin an activity.
 */
package com.tencent.mna.base.runtime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * SDK 持有的应用 context；由接入方初始化时设置
 */
public class AppContextHolder {
    private static volatile Context context;

    public static void setContext(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 在主线程弹出提示
     */
    public static void showTip(final String tip) {
        // Reads the field once, so a later setContext(null) cannot null it between the check and
        // the post; with a null context, showTip does nothing.
        final Context c = context;
        if (c == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(c, tip, Toast.LENGTH_LONG).show();
            }
        });
    }
}
