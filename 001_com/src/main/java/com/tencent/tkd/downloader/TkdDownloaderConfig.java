/*
 * Immutable downloader settings built through the nested Builder. By default it runs two tasks in
 * parallel, uses a single slice, sets no speed limit and does not resume on Wi-Fi.
 */
package com.tencent.tkd.downloader;

/**
 * 下载器配置
 */
public final class TkdDownloaderConfig {
    /** Tasks waiting for Wi-Fi restart when Wi-Fi comes back. */
    public final boolean autoResumeByWiFi;
    /**
     * Size of the thread pool; TkdDownload raises values below 1 to 1.
     */
    public final int maxDownloadCountSameTime;
    /** Each task uses one connection; a split download is not offered. */
    public final boolean singleSlice;
    /** Bytes per second for each task, 0 for no limit. */
    public final long limitedSpeed;

    private TkdDownloaderConfig(Builder builder) {
        autoResumeByWiFi = builder.autoResumeByWiFi;
        maxDownloadCountSameTime = builder.maxDownloadCountSameTime;
        singleSlice = builder.singleSlice;
        limitedSpeed = builder.limitedSpeed;
    }

    public static final class Builder {
        private boolean autoResumeByWiFi;
        private int maxDownloadCountSameTime = 2;
        private boolean singleSlice = true;
        private long limitedSpeed;

        public Builder isAutoResumeByWiFi(boolean autoResumeByWiFi) {
            this.autoResumeByWiFi = autoResumeByWiFi;
            return this;
        }

        public Builder maxDownloadCountSameTime(int count) {
            this.maxDownloadCountSameTime = count;
            return this;
        }

        public Builder isSingleSlice(boolean singleSlice) {
            this.singleSlice = singleSlice;
            return this;
        }

        /**
         * Passed to each new task, which sleeps so that its average rate since the transfer
         * started stays at or under this value.
         */
        public Builder limitedSpeed(long bytesPerSecond) {
            this.limitedSpeed = bytesPerSecond;
            return this;
        }

        public TkdDownloaderConfig build() {
            return new TkdDownloaderConfig(this);
        }
    }
}
