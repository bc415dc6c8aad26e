/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.components.impl.android.u5e95u90e8u5bfcu822au7c7bu5e93;

import com.e4a.runtime.components.VisibleComponent;

/** 底部导航: a bottom navigation bar of items with an icon and a title. */
public interface u5e95u90e8u5bfcu822a extends VisibleComponent {
    void 置文字颜色(String color);

    void 置文字激活颜色(String color);

    void 置字体大小(int size);

    void 添加项目(String title, String icon, String activeIcon);

    void 置现行选中项(int index);
}
