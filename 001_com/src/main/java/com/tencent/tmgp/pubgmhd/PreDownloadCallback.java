/*
 * Receives the pre-download events: init with file names and sizes, progress and result per file,
 * overall success, or an error code.
 */
package com.tencent.tmgp.pubgmhd;

public interface PreDownloadCallback {
	void onDownloadError(int errorCode);
	void onDownloadInit(String[] filenames, long[] filesizes, int errorCode);
	void onDownloadProgress(String filename, long nowsize, long totalsize);
	void onDownloadReturn(String filename, int errorCode);
	void onDownloadSuccess();
}
