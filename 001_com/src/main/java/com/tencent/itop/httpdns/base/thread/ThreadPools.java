/*
 * Holds two shared pools of daemon threads named HttpDns: a cached pool for parallel work and a
 * single-thread scheduler. The scheduler maps each scheduled Runnable to its Future, so a later
 * cancel finds the pending run by the same Runnable instance.
 */
package com.tencent.itop.httpdns.base.thread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * worker 并行执行解析；scheduler 是单线程，按 Runnable 取消定时任务
 */
public final class ThreadPools {

    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpDns");
            t.setDaemon(true);
            return t;
        }
    };

    public static final ExecutorService worker = Executors.newCachedThreadPool(DAEMON);

    public static final Scheduler scheduler = new Scheduler();

    public static final class Scheduler {
        private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(DAEMON);
        private final Map<Runnable, Future<?>> scheduled = new ConcurrentHashMap<>();

        public void execute(Runnable task) {
            executor.execute(task);
        }

        public void schedule(final Runnable task, long delayMillis) {
            // Scheduling the same Runnable twice replaces its map entry, so cancel then reaches
            // only the later run.
            scheduled.put(task, executor.schedule(new Runnable() {
                @Override
                public void run() {
                    // The entry is removed before the task runs, so cancel on a task that has
                    // already started finds nothing.
                    scheduled.remove(task);
                    task.run();
                }
            }, delayMillis, TimeUnit.MILLISECONDS));
        }

        public void cancel(Runnable task) {
            Future<?> future = scheduled.remove(task);
            if (future != null) {
                // Passing false lets a run that is already in progress finish.
                future.cancel(false);
            }
        }
    }
}
