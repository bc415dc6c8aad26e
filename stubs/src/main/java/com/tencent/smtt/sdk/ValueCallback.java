/* Stand-in for the web-kernel SDK's ValueCallback (com.tencent.smtt.sdk.ValueCallback): the system's. */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
