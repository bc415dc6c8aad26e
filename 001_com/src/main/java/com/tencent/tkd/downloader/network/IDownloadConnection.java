/*
 * One HTTP request: callers set the url, headers, timeouts and, if needed, method, body, cookie
 * and referer, then call execute to get the status, headers and body stream. DownloadTask sets
 * only the url, the timeouts and a Range header, and calls release to abort a running transfer.
 */
package com.tencent.tkd.downloader.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 一次下载请求的连接
 */
public interface IDownloadConnection {
    /**
     * 连接的响应
     */
    interface ConnectionResponse {
        int getResponseCode();

        String getHeaderField(String name);

        InputStream getInputStream() throws IOException;

        Map<String, List<String>> getHeaderFields();

        String getRedirectUrl();
    }

    void addHeader(String name, String value);

    ConnectionResponse execute() throws IOException;

    String getCookie();

    Map<String, String> getRequestHeaders();

    String getUrl();

    void release();

    void removeHeader(String name);

    void setConnectTimeout(int timeoutInMillis);

    void setCookie(String cookie);

    void setPostData(String postData);

    void setReadTimeout(int timeoutInMillis);

    void setReferer(String referer);

    void setRequestMethod(String method);

    void setRequestUrl(String url);
}
