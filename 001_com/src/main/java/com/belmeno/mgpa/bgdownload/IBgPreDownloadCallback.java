/*
 * Outside listener that PreDownloadCallbackRegistry calls with event names such as bgDownloadInfo.
 */
package com.belmeno.mgpa.bgdownload;

/**
 * Receives pre-download events as (event, JSON content).
 */
@Keep
public interface IBgPreDownloadCallback {
    void onEvent(String event, String content);
}
