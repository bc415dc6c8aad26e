/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.components.impl.android;

import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.e4a.runtime.android.MainActivity;
import com.e4a.runtime.components.u7a97u53e3;
import com.e4a.runtime.events.EventDispatcher;
import com.e4a.runtime.parameters.BooleanReferenceParameter;
import com.e4a.runtime.variants.Variant;

/** A window: an absolute layout that 切换窗口 shows; its components are placed by pixel position. */
@SuppressWarnings("deprecation")
public class u7a97u53e3Impl implements u7a97u53e3 {
    private final AbsoluteLayout root = new AbsoluteLayout(MainActivity.context());
    private String title = "";

    public ViewGroup getView() {
        return root;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void 标题(String title) {
        this.title = title;
    }

    @Override
    public void 背景颜色(int argb) {
        root.setBackgroundColor(argb);
    }

    /** Every layout of this stand-in is the absolute one (4), the only one the app uses. */
    @Override
    public void 布局(Variant layout) {
    }

    /** The screen orientation follows the device. */
    @Override
    public void 显示方式(int mode) {
    }

    /** Windows don't scroll: the app sets false everywhere. */
    @Override
    public void 可否滚动(boolean scrolls) {
    }

    /** Fires 创建完毕 once the current work on the UI thread (building and showing the window) is done. */
    @Override
    public void 创建完毕() {
        ViewComponent.fireLater(this, "创建完毕");
    }

    /** Passes a key press to the window's 按下某键 handler; returns whether it set the handled flag. */
    public boolean 按下某键(int keyCode) {
        BooleanReferenceParameter handled = new BooleanReferenceParameter(false);
        EventDispatcher.dispatchEvent(this, "按下某键", keyCode, handled);
        return handled.get();
    }
}
