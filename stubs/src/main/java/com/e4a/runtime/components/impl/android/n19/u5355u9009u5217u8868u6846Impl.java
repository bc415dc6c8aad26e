/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.components.impl.android.n19;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.e4a.runtime.android.MainActivity;
import com.e4a.runtime.components.impl.android.ViewComponent;
import com.e4a.runtime.components.u7a97u53e3;
import com.e4a.runtime.events.EventDispatcher;

public class u5355u9009u5217u8868u6846Impl extends ViewComponent implements u5355u9009u5217u8868u6846 {
    private final RadioGroup group;

    public u5355u9009u5217u8868u6846Impl(u7a97u53e3 container) {
        this(container, new RadioGroup(MainActivity.context()));
    }

    private u5355u9009u5217u8868u6846Impl(u7a97u53e3 container, RadioGroup group) {
        super(container, group);
        this.group = group;
    }

    /** Adds an item; choosing it fires 表项被单击 with its index. */
    @Override
    public void 添加项目(String item) {
        final int index = group.getChildCount();
        RadioButton button = new RadioButton(group.getContext());
        button.setId(View.generateViewId());
        button.setText(item);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDispatcher.dispatchEvent(u5355u9009u5217u8868u6846Impl.this, "表项被单击", index);
            }
        });
        group.addView(button);
    }

    @Override
    public void 置项目状态(int index, boolean checked) {
        ((RadioButton) group.getChildAt(index)).setChecked(checked);
    }

    @Override
    public boolean 取项目状态(int index) {
        return ((RadioButton) group.getChildAt(index)).isChecked();
    }

    @Override
    public void 背景图片(String asset) {
        backgroundImage(asset);
    }
}
