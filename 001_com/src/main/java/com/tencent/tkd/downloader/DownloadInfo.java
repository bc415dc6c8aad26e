/*
 * Immutable description of one download, built through the nested Builder. The constructor copies
 * the builder's values. When no file name was given, it derives one from the url by dropping any
 * query or fragment and taking the text after the last slash, with a fixed fallback name.
 */
package com.tencent.tkd.downloader;

/**
 * 一次下载请求：地址、保存位置和业务标记
 */
public final class DownloadInfo {
    public final String url;
    /**
     * Empty unless set on the builder.
     */
    public final String businessId;
    /**
     * Has no default; TkdDownload.startDownload refuses a request whose folder path is empty.
     */
    public final String folderPath;
    public final String fileName;
    /** Expected size in bytes, 0 when unknown; used when the server sends no length. */
    public final long fileSize;
    /**
     * True by default; when false, the downloader holds the task while the network is mobile.
     */
    public final boolean mobileCanDownload;

    private DownloadInfo(Builder builder) {
        url = builder.url;
        businessId = builder.businessId;
        folderPath = builder.folderPath;
        fileSize = builder.fileSize;
        mobileCanDownload = builder.mobileCanDownload;
        // Without a name the last path segment of the url is used, e.g. "http://h/a/b.zip?x=1" gives "b.zip".
        String name = builder.fileName;
        if (name == null || name.length() == 0) {
            // A null url gives an empty path, so the fallback name is used.
            String path = url == null ? "" : url.replaceFirst("[?#].*$", "");
            name = path.substring(path.lastIndexOf('/') + 1);
            // A url that ends in a slash leaves an empty last segment, so its file is named
            // "download".
            if (name.length() == 0) {
                name = "download";
            }
        }
        fileName = name;
    }

    public static final class Builder {
        private final String url;
        private String businessId = "";
        private String folderPath;
        private String fileName;
        private long fileSize;
        private boolean mobileCanDownload = true;

        public Builder(String url) {
            this.url = url;
        }

        public Builder businessId(String businessId) {
            this.businessId = businessId;
            return this;
        }

        public Builder folderPath(String folderPath) {
            this.folderPath = folderPath;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder fileSize(long fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public Builder mobileCanDownload(boolean mobileCanDownload) {
            this.mobileCanDownload = mobileCanDownload;
            return this;
        }

        public DownloadInfo build() {
            return new DownloadInfo(this);
        }
    }
}
