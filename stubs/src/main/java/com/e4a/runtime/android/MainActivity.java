/* Stand-in for the E4A runtime (absent, not served): its launcher Activity. */
package com.e4a.runtime.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;

import com.e4a.runtime.components.impl.android.u7a97u53e3Impl;
import com.e4a.runtime.events.EventDispatcher;
import com.e4a.runtime.u5e94u7528u64cdu4f5c;

/**
 * Starts the app: keeps itself for the runtime's helpers, lets the app's network calls run on the UI
 * thread as the runtime does, creates the app's main window (its package's u4e3bu7a97u53e3, 主窗口),
 * saves it under "主窗口" and shows it; key presses go to the current window's 按下某键 handler.
 */
public class MainActivity extends Activity {
    private static Activity sActivity;

    public static Activity context() {
        return sActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        u5e94u7528u64cdu4f5c.reset();
        EventDispatcher.reset();
        try {
            u7a97u53e3Impl main = (u7a97u53e3Impl) Class.forName(getPackageName() + ".u4e3bu7a97u53e3").newInstance();
            u5e94u7528u64cdu4f5c.保存窗口("主窗口", main);
            u5e94u7528u64cdu4f5c.切换窗口(main);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no main window", e);
        }
    }

    /** The key is taken where the window's handler set the flag or switched to another window. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        u7a97u53e3Impl window = u5e94u7528u64cdu4f5c.currentWindow();
        boolean handled = window != null && window.按下某键(keyCode);
        return handled || window != u5e94u7528u64cdu4f5c.currentWindow() || super.onKeyDown(keyCode, event);
    }
}
