/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.components.impl.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.e4a.runtime.android.MainActivity;
import com.e4a.runtime.components.VisibleComponent;
import com.e4a.runtime.components.u7a97u53e3;
import com.e4a.runtime.events.EventDispatcher;
import com.e4a.runtime.u6587u4ef6u64cdu4f5c;

/** A visible component: a widget in its window's absolute layout, at the position and size set. */
@SuppressWarnings("deprecation")
public abstract class ViewComponent implements VisibleComponent {
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    protected final View view;
    private int left;
    private int top;
    private int width;
    private int height;

    protected ViewComponent(u7a97u53e3 container, View view) {
        this.view = view;
        ((u7a97u53e3Impl) container).getView().addView(view, new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
    }

    /** Makes a click on the widget fire the component's 被单击 event. */
    protected void firesClick() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDispatcher.dispatchEvent(ViewComponent.this, "被单击");
            }
        });
    }

    static void fireLater(final Object component, final String event) {
        sMain.post(new Runnable() {
            @Override
            public void run() {
                EventDispatcher.dispatchEvent(component, event);
            }
        });
    }

    /** An image of the app's assets, or null where the name is empty or no such asset exists. */
    protected static Drawable asset(String name) {
        byte[] data = name == null || name.isEmpty() ? null : u6587u4ef6u64cdu4f5c.读入资源文件2(name);
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap == null ? null : new BitmapDrawable(MainActivity.context().getResources(), bitmap);
    }

    /** Shows an asset picture as the background; an empty or missing one keeps the plain look. */
    protected void backgroundImage(String asset) {
        Drawable image = asset(asset);
        if (image != null) {
            view.setBackground(image);
        }
    }

    private void place() {
        view.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, left, top));
    }

    @Override
    public void 左边(int left) {
        this.left = left;
        place();
    }

    @Override
    public void 顶边(int top) {
        this.top = top;
        place();
    }

    @Override
    public int 顶边() {
        return top;
    }

    @Override
    public void 宽度(int width) {
        this.width = width;
        place();
    }

    @Override
    public int 宽度() {
        return width;
    }

    @Override
    public void 高度(int height) {
        this.height = height;
        place();
    }

    @Override
    public int 高度() {
        return height;
    }

    @Override
    public void 可视(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void 背景颜色(int argb) {
        view.setBackgroundColor(argb);
    }

    @Override
    public void 创建完毕() {
        fireLater(this, "创建完毕");
    }
}
