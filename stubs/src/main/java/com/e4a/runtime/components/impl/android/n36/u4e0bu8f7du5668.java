/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.components.impl.android.n36;

/** 下载器: downloads a file in the background. */
public interface u4e0bu8f7du5668 {
    void 开始下载(String url, String savePath);

    void 创建完毕();
}
