/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.components;

/** A visible component that shows text. */
public interface TextComponent extends VisibleComponent {
    void 字体颜色(int argb);

    void 粗体(boolean bold);

    void 斜体(boolean italic);

    void 对齐方式(int alignment);

    void 字体大小(float size);

    void 透明度(int alpha);
}
