/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.components;

/** What every visible component offers: its place and size in the window, visibility and colour. */
public interface VisibleComponent {
    void 左边(int left);

    void 顶边(int top);

    int 顶边();

    void 宽度(int width);

    int 宽度();

    void 高度(int height);

    int 高度();

    void 可视(boolean visible);

    void 背景颜色(int argb);

    void 创建完毕();
}
