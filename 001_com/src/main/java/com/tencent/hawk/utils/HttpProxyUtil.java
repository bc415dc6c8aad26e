package com.tencent.hawk.utils;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * The system's HTTP proxy (http.proxyHost / http.proxyPort), or null when none is set.
 */
public class HttpProxyUtil {
    public static Proxy getHttpProxy() {
        String host = System.getProperty("http.proxyHost");
        if (Tools.isEmpty(host)) {
            return null;
        }
        int port = 80;
        try {
            port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        } catch (NumberFormatException e) {
            // keeps 80
        }
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
    }
}
