/*
 * Starts an asynchronous fetch of the entry configuration by passing every argument to a new
 * GetConfigTask. That task later reports the result to the listener on the main thread.
 */
package com.tencent.igame.priority.sdk.config;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.tencent.igame.priority.sdk.IGameConfigListener;

public class ConfigStarter {
    public static void start(Context context, String uid, int utype, String token, String country, String province,
                             String city, String code, int dotTime, IGameConfigListener listener) {
        // A null context ends the call silently, so the listener is never called.
        if (context == null) {
            return;
        }

        // From API 11 the task goes to the serial executor, so overlapping starts run one after
        // another; older releases fall back to execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            GetConfigTask task = new GetConfigTask(context, uid, utype, token, country, province, city, code, dotTime,
                    listener);
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else {
            GetConfigTask task = new GetConfigTask(context, uid, utype, token, country, province, city, code, dotTime,
                    listener);
            task.execute();
        }
    }
}
