/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.components.impl.android.n3;

import android.widget.TextView;

import com.e4a.runtime.android.MainActivity;
import com.e4a.runtime.components.impl.android.TextViewComponent;
import com.e4a.runtime.components.u7a97u53e3;

public class u6807u7b7eImpl extends TextViewComponent implements u6807u7b7e {
    public u6807u7b7eImpl(u7a97u53e3 container) {
        super(container, new TextView(MainActivity.context()));
        firesClick();
    }

    @Override
    public void 标题(String title) {
        text.setText(title);
    }

    @Override
    public String 标题() {
        return text.getText().toString();
    }
}
