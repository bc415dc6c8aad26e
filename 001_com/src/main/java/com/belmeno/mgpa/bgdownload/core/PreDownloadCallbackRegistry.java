/*
 * Keeps one process-wide outside callback in a volatile static field and forwards two kinds of
 * event to it: the job's JSON summary, and the total progress as a decimal string. With no
 * callback set, events are dropped. A callback that throws is logged, and the exception never
 * reaches the caller.
 */
package com.belmeno.mgpa.bgdownload.core;

import com.belmeno.mgpa.bgdownload.IBgPreDownloadCallback;
import com.belmeno.mgpa.toolkit.util.LogUtil;

/**
 * Hands pre-download events to the one outside callback, if one is set.
 */
public class PreDownloadCallbackRegistry {
    public static final String EVENT_DOWNLOAD_INFO = "bgDownloadInfo";
    public static final String EVENT_TOTAL_PROGRESS = "totalProgress";

    private static final PreDownloadCallbackRegistry INSTANCE = new PreDownloadCallbackRegistry();
    private static volatile IBgPreDownloadCallback sCallback;

    public static void setCallback(IBgPreDownloadCallback callback) {
        sCallback = callback;
    }

    public static PreDownloadCallbackRegistry getInstance() {
        return INSTANCE;
    }

    public void notifyCurrentBgDownloadInfo(String info) {
        send(EVENT_DOWNLOAD_INFO, info);
    }

    public void onTotalProgressChange(int progress) {
        send(EVENT_TOTAL_PROGRESS, String.valueOf(progress));
    }

    private void send(String event, String content) {
        // Read once into a local, so a concurrent setCallback(null) cannot clear it between the
        // null check and the call.
        IBgPreDownloadCallback callback = sCallback;
        if (callback == null) {
            return;
        }
        try {
            callback.onEvent(event, content);
        } catch (Throwable e) {
            LogUtil.error("[PreDownloadCallbackRegistry] " + event, e);
        }
    }
}
