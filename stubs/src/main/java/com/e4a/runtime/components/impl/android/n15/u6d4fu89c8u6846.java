/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.components.impl.android.n15;

import com.e4a.runtime.components.VisibleComponent;

/** 浏览框: a web browser box. */
public interface u6d4fu89c8u6846 extends VisibleComponent {
    void 允许加载图片(boolean allowed);

    void 显示方式(int mode);

    void 跳转(String url);

    void 重载();

    void 加载数据(String baseDir, String html);
}
