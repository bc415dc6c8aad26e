/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.components.impl.android.n19;

import com.e4a.runtime.components.VisibleComponent;

/** 单选列表框: a list of which one item is chosen. */
public interface u5355u9009u5217u8868u6846 extends VisibleComponent {
    void 添加项目(String item);

    void 置项目状态(int index, boolean checked);

    boolean 取项目状态(int index);

    void 背景图片(String asset);
}
