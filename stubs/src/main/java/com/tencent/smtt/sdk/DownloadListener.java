/* Stand-in for the web-kernel SDK's DownloadListener (com.tencent.smtt.sdk.DownloadListener): the system's. */
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
