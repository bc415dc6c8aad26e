/*
 * One shared worker thread for probe work; submitted tasks run one at a time, in the order they
 * were submitted.
 */
package com.belmeno.mgpa.gradish;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The probe's background thread.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable runnable) {
        executor.submit(runnable);
    }
}
