package com.tencent.igame.common.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * The system's HTTP proxy (http.proxyHost / http.proxyPort).
 */
public class NetworkProxy {
    private String host;
    private int port;

    public NetworkProxy(Context context) {
        host = System.getProperty("http.proxyHost");
        port = Integer.getInteger("http.proxyPort", -1);
    }

    public boolean isUseProxy() {
        return !TextUtils.isEmpty(host) && port > 0;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
