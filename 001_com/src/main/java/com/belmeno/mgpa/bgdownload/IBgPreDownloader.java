/*
 * Control surface of the background pre-download. init takes a PreDownloadConfig and reports
 * whether it was accepted. start and stop drive the job, and updateTask refreshes the task list.
 * Registered listeners and the callback receive status changes and events.
 */
package com.belmeno.mgpa.bgdownload;

/**
 * The background pre-download API that the service and the game drive.
 */
public interface IBgPreDownloader {
    void cleanPreDownloadFile(String[] filePaths);

    void destroy();

    PreDownloadJobInfo getTasks();

    boolean init(PreDownloadConfig config);

    String queryTask(boolean isDetail);

    void registerDownloadStatusListener(IPreDownloadJobListener listener);

    void unregisterDownloadStatusListener(IPreDownloadJobListener listener);

    void setBgPreDownloadCallback(IBgPreDownloadCallback callback);

    void start();

    void stop();

    void updateTask();
}
