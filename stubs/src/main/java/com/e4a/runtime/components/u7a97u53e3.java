/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.components;

import com.e4a.runtime.variants.Variant;

/** 窗口: a window, the container of a screen's components. */
public interface u7a97u53e3 {
    void 标题(String title);

    void 背景颜色(int argb);

    void 布局(Variant layout);

    void 显示方式(int mode);

    void 可否滚动(boolean scrolls);

    void 创建完毕();
}
