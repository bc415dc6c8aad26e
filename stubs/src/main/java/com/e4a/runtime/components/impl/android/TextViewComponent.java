/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.components.impl.android;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.e4a.runtime.components.TextComponent;
import com.e4a.runtime.components.u7a97u53e3;

/** A component that shows text in a TextView (label, button, edit box). */
public abstract class TextViewComponent extends ViewComponent implements TextComponent {
    protected final TextView text;
    private boolean bold;
    private boolean italic;

    protected TextViewComponent(u7a97u53e3 container, TextView text) {
        super(container, text);
        this.text = text;
    }

    @Override
    public void 字体颜色(int argb) {
        text.setTextColor(argb);
    }

    @Override
    public void 粗体(boolean bold) {
        this.bold = bold;
        text.setTypeface(null, (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0));
    }

    @Override
    public void 斜体(boolean italic) {
        this.italic = italic;
        粗体(bold);
    }

    /** 3: top left, 6: middle left, 4 and 7: centred; any other: middle left. */
    @Override
    public void 对齐方式(int alignment) {
        text.setGravity(alignment == 3 ? Gravity.TOP | Gravity.LEFT
                : alignment == 4 || alignment == 7 ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    @Override
    public void 字体大小(float size) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /** 0 (clear) to 255 (opaque). */
    @Override
    public void 透明度(int alpha) {
        text.setAlpha(alpha / 255f);
    }
}
