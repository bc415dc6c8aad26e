/*
 * One daemon thread named mna-worker runs both immediate and delayed tasks, so they never overlap.
 * A long task delays everything queued behind it, and schedule returns no handle, so a delayed
 * task cannot be cancelled.
 */
package com.tencent.mna.base.runtime;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * SDK 的单一后台线程：任务按提交顺序执行，调用方因此不必加锁
 */
public class ThreadPool {
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "mna-worker");
                    t.setDaemon(true);
                    return t;
                }
            });

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static void schedule(Runnable task, long delayMillis) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
