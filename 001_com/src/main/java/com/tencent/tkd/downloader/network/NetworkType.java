/*
 * Network kinds the monitor reports; the downloader acts only on WIFI and MOBILE.
 */
package com.tencent.tkd.downloader.network;

/**
 * 网络类型
 */
public enum NetworkType {
    UNKNOWN, WIFI, MOBILE, NO_NETWORK
}
