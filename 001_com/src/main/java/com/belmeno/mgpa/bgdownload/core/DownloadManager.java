/*
 * Wraps one single-thread executor, so submitted tasks run one at a time in submission order. It
 * also supplies the app context from AppUtil that the cores pass to DownloadCore.
 */
package com.belmeno.mgpa.bgdownload.core;

import android.content.Context;

import com.belmeno.mgpa.toolkit.util.AppUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pre-download's single worker thread, so that fetches and downloads of one job run in order.
 */
public class DownloadManager {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static Context getContext() {
        return AppUtil.getAppContext();
    }
}
