/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime;

import android.app.Activity;
import android.provider.Settings;
import android.widget.Toast;

import com.e4a.runtime.android.MainActivity;
import com.e4a.runtime.components.impl.android.u7a97u53e3Impl;
import com.e4a.runtime.components.u7a97u53e3;

import java.util.HashMap;
import java.util.Map;

/** 应用操作: the window registry, window switching, toasts and the device id. */
public final class u5e94u7528u64cdu4f5c {
    private static final Map<String, u7a97u53e3Impl> sWindows = new HashMap<String, u7a97u53e3Impl>();
    private static u7a97u53e3Impl sCurrent;

    private u5e94u7528u64cdu4f5c() {
    }

    /** Forgets the windows of an earlier Activity: a window's views belong to the Activity that made them. */
    public static void reset() {
        sWindows.clear();
        sCurrent = null;
    }

    public static Object 读取窗口(String key) {
        return sWindows.get(key);
    }

    public static void 保存窗口(String key, u7a97u53e3Impl window) {
        sWindows.put(key, window);
    }

    /** Shows the window in the Activity; it becomes the one that receives key presses. */
    public static void 切换窗口(u7a97u53e3 window) {
        sCurrent = (u7a97u53e3Impl) window;
        Activity activity = MainActivity.context();
        activity.setContentView(sCurrent.getView());
        activity.setTitle(sCurrent.getTitle());
    }

    public static u7a97u53e3Impl currentWindow() {
        return sCurrent;
    }

    public static void 弹出提示(String text) {
        Toast.makeText(MainActivity.context(), text, Toast.LENGTH_SHORT).show();
    }

    /** This device's own id (Settings.Secure.ANDROID_ID), the same on every call. */
    public static String 获取设备物理标志() {
        String id = Settings.Secure.getString(MainActivity.context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
