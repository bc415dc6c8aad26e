/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.components.impl.android.n1;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

import com.e4a.runtime.android.MainActivity;
import com.e4a.runtime.components.impl.android.TextViewComponent;
import com.e4a.runtime.components.u7a97u53e3;

public class u6309u94aeImpl extends TextViewComponent implements u6309u94ae {
    private String pressed = "";
    private String released = "";

    public u6309u94aeImpl(u7a97u53e3 container) {
        super(container, new Button(MainActivity.context()));
        firesClick();
    }

    @Override
    public void 标题(String title) {
        text.setText(title);
    }

    /** The button's picture; an empty name keeps the plain button. */
    @Override
    public void 图片(String asset) {
        backgroundImage(asset);
    }

    @Override
    public void 按下图片(String asset) {
        pressed = asset;
        states();
    }

    @Override
    public void 弹起图片(String asset) {
        released = asset;
        states();
    }

    private void states() {
        Drawable down = asset(pressed);
        Drawable up = asset(released);
        if (down != null && up != null) {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, down);
            states.addState(new int[0], up);
            view.setBackground(states);
        }
    }

    @Override
    public void 可用(boolean enabled) {
        view.setEnabled(enabled);
    }
}
