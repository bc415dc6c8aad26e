/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.components.impl.android.n4;

import com.e4a.runtime.components.VisibleComponent;

/** 图片框: an image box. */
public interface u56feu7247u6846 extends VisibleComponent {
    void 显示方式(int mode);

    void 图像(String asset);

    void 载入字节图片(byte[] data);
}
