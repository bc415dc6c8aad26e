/*
 * Stages of a pre-download job; a new PreDownloadJob starts at JOB_CREATE.
 */
package com.belmeno.mgpa.bgdownload;

@Keep
public enum PreDownloadJobStatus {
    JOB_CREATE, INFO_FETCH_START, INFO_FETCH_END, DOWNLOAD_START, DOWNLOAD_PAUSE, FOLLOW_END
}
