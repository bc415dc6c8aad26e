/*
 * Keeps one cached pool for the process. Each Runnable reuses an idle thread or gets a new one,
 * with no cap on the thread count; an exception ends only that run.
 */
package com.belmeno.tgpatask.transceivertool.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private final ExecutorService cachedExecutor = Executors.newCachedThreadPool();

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void executeTaskByCachedExecutor(Runnable runnable) {
        cachedExecutor.execute(runnable);
    }
}
