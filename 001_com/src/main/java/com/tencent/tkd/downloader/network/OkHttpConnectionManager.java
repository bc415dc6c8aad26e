/*
 * Hands out a fresh HttpDownloadConnection for each request, all sharing one OkHttpClient that the
 * holder class creates on its first use.
 */
package com.tencent.tkd.downloader.network;

import okhttp3.OkHttpClient;

/**
 * OkHttp连接管理器，用于创建基于OkHttp的下载连接
 */
public final class OkHttpConnectionManager implements IDownloadConnectionManager {

    static final class ClientHolder {
        private static final OkHttpClient client = new OkHttpClient();
    }

    @Override
    public IDownloadConnection newDownloadConnection() {
        return new HttpDownloadConnection(ClientHolder.client);
    }
}
