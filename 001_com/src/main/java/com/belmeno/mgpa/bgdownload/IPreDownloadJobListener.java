/*
 * Listener that DownloadCore.notifyJobStatus calls on each job status change, with a fresh
 * snapshot.
 */
package com.belmeno.mgpa.bgdownload;

@Keep
public interface IPreDownloadJobListener {
    void onJobStatusChanged(PreDownloadJobStatus status, PreDownloadJobInfo info);
}
