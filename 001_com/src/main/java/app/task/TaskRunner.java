/*
 * A singleton whose handler is bound to the main looper, so post always queues the runnable for
 * the main thread, even when called from it.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public class TaskRunner {
    private static final TaskRunner MAIN = new TaskRunner();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TaskRunner main() {
        return MAIN;
    }

    public static TaskRunner getInstance() {
        return MAIN;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
