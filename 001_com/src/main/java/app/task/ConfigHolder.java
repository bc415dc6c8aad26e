/*
 * One static cached thread pool for the whole process. All four methods return or feed that same
 * pool, which adds threads as tasks arrive and reuses idle ones.
 */
package app.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the shared background executor of the data, report and HTTP code.
 */
public class ConfigHolder {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return EXECUTOR;
    }

    public static Executor executor() {
        return EXECUTOR;
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
