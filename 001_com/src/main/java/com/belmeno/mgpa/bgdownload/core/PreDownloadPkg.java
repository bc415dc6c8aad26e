/*
 * Represents one file of a pre-download job: it builds the DownloadInfo handed to the downloader
 * and carries mutable progress, error, log and retry state that other code updates. The
 * constructor takes the target folder from BgPreDownloadManager.mConfig, and fromJson also takes
 * the mobile-network flag from it, both read at construction time, so a config accepted later does
 * not change existing packages.
 */
package com.belmeno.mgpa.bgdownload.core;

import com.belmeno.mgpa.bgdownload.BgPreDownloadManager;
import com.tencent.tkd.downloader.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PreDownloadPkg {

    /**
     * Package state with numeric codes from -1 for FAILED up to 4 for COMPLETE; a new package
     * starts at CREATED.
     */
    public enum DownloadStatus {
        FAILED(-1),
        CREATED(0),
        START(1),
        PROGRESS(2),
        PAUSE(3),
        COMPLETE(4);

        private int status;

        DownloadStatus(int code) {
            status = code;
        }
    }

    private final DownloadInfo downloadInfo;
    private final String md5;
    public String path;

    private DownloadStatus status;
    public long downloadSize;
    public StringBuilder detailBuffer;
    public StringBuilder logBuffer;
    public int progress;
    public String errorCode;
    public String summary;
    public int retryCount;

    public PreDownloadPkg(String fileName, String md5, String downloadKey, long fileSize, String path, boolean canMobileNet) {
        // The downloadKey is used as the download URL; businessId "mgpa-pre" keeps these tasks
        // apart from DownloadManager's "mgpa-down" ones; the folder comes from the global config
        // rather than the path argument, which is stored separately in path.
        downloadInfo = new DownloadInfo.Builder(downloadKey)
                .fileSize(fileSize)
                .fileName(fileName)
                .mobileCanDownload(canMobileNet)
                .businessId("mgpa-pre")
                .folderPath(BgPreDownloadManager.mConfig.getDownloadPath())
                .build();
        this.md5 = md5;
        this.path = path;
        status = DownloadStatus.CREATED;
        detailBuffer = new StringBuilder();
        logBuffer = new StringBuilder();
    }

    public static PreDownloadPkg fromJson(JSONObject json) throws JSONException {
        // "pkg", "md5", "url" and "size" are required, and getString or getLong throws
        // JSONException when one is missing; "path" is optional and defaults to "".
        String fileName = json.getString("pkg");
        String md5 = json.getString("md5");
        String downloadUrl = json.getString("url");
        long fileSize = json.getLong("size");
        String pkgPath = json.optString("path", "");
        return new PreDownloadPkg(fileName, md5, downloadUrl, fileSize, pkgPath, BgPreDownloadManager.mConfig.isCanMobileNet());
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getFileName() {
        return downloadInfo.fileName;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * Writes a status snapshot under keys such as "fileName" and "fileSize", which differ from the
     * keys fromJson reads, so this output cannot be fed back into fromJson.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("fileSize", downloadInfo.fileSize);
            json.put("progress", progress);
            json.put("downloadStatus", status);
            json.put("md5", md5);
            json.put("fileName", downloadInfo.fileName);
            json.put("folderPath", downloadInfo.folderPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getMd5() {
        return md5;
    }

    public long getFileSize(){
        return downloadInfo.fileSize;
    }
}
