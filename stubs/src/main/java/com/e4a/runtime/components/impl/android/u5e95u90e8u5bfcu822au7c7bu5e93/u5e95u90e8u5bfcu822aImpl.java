/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.components.impl.android.u5e95u90e8u5bfcu822au7c7bu5e93;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e4a.runtime.android.MainActivity;
import com.e4a.runtime.components.impl.android.ViewComponent;
import com.e4a.runtime.components.u7a97u53e3;
import com.e4a.runtime.events.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

/** A tap on an item fires 项目被选择 with its index; 置现行选中项 only marks an item, firing nothing. */
public class u5e95u90e8u5bfcu822aImpl extends ViewComponent implements u5e95u90e8u5bfcu822a {
    private final LinearLayout bar;
    private final List<String[]> icons = new ArrayList<String[]>();
    private int color = Color.GRAY;
    private int activeColor = Color.BLUE;
    private int selected = -1;
    private int textSize;

    public u5e95u90e8u5bfcu822aImpl(u7a97u53e3 container) {
        this(container, new LinearLayout(MainActivity.context()));
    }

    private u5e95u90e8u5bfcu822aImpl(u7a97u53e3 container, LinearLayout bar) {
        super(container, bar);
        this.bar = bar;
        bar.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public void 置文字颜色(String color) {
        this.color = Color.parseColor(color);
        mark();
    }

    @Override
    public void 置文字激活颜色(String color) {
        this.activeColor = Color.parseColor(color);
        mark();
    }

    @Override
    public void 置字体大小(int size) {
        textSize = size;
        for (int i = 0; i < bar.getChildCount(); i++) {
            ((TextView) bar.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        mark();
    }

    @Override
    public void 添加项目(String title, String icon, String activeIcon) {
        final int index = bar.getChildCount();
        TextView item = new TextView(bar.getContext());
        item.setText(title);
        item.setGravity(Gravity.CENTER);
        if (textSize > 0) {
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDispatcher.dispatchEvent(u5e95u90e8u5bfcu822aImpl.this, "项目被选择", index);
            }
        });
        bar.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        icons.add(new String[]{icon, activeIcon});
        mark();
    }

    @Override
    public void 置现行选中项(int index) {
        selected = index;
        mark();
    }

    private void mark() {
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView item = (TextView) bar.getChildAt(i);
            item.setTextColor(i == selected ? activeColor : color);
            Drawable icon = asset(icons.get(i)[i == selected ? 1 : 0]);
            if (icon != null) {
                int side = (int) (item.getTextSize() * 2);
                icon.setBounds(0, 0, side, side);
            }
            item.setCompoundDrawables(null, icon, null, null);
        }
    }
}
