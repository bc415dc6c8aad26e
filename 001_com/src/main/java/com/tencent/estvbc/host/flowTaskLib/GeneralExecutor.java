/*
 * A shared thread pool and a main-thread Handler, created lazily by the nested holder class the
 * first time either accessor is used. The cached pool adds threads as needed, so grouped tasks can
 * run at the same time.
 */
package com.tencent.estvbc.host.flowTaskLib;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GeneralExecutor {

    private static class ExecutorHolder {
        private static final ExecutorService INSTANCE = Executors.newCachedThreadPool();
        private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    }

    public static ExecutorService executor() {
        return ExecutorHolder.INSTANCE;
    }

    public static Handler mainHandler() {
        return ExecutorHolder.HANDLER;
    }
}
