/*
 * Why a pre-download job stopped; PreDownloadJob starts every new job at NONE.
 */
package com.belmeno.mgpa.bgdownload;

@Keep
public enum EndReason {
    NONE, NO_TASKS, NO_SPACE, INCORRECT_NETWORK, FETCH_TASKS_FAIL, NO_ALLOW, APK_TOO_OLD, DOWNLOAD_ERROR, DOWNLOAD_COMPLETE
}
