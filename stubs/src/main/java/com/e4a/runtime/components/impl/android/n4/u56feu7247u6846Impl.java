/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.components.impl.android.n4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.e4a.runtime.android.MainActivity;
import com.e4a.runtime.components.impl.android.ViewComponent;
import com.e4a.runtime.components.u7a97u53e3;

public class u56feu7247u6846Impl extends ViewComponent implements u56feu7247u6846 {
    private final ImageView image;

    public u56feu7247u6846Impl(u7a97u53e3 container) {
        this(container, new ImageView(MainActivity.context()));
    }

    private u56feu7247u6846Impl(u7a97u53e3 container, ImageView image) {
        super(container, image);
        this.image = image;
        firesClick();
    }

    /** 1: stretched to the box; any other: whole, centred. */
    @Override
    public void 显示方式(int mode) {
        image.setScaleType(mode == 1 ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
    }

    /** An asset picture; a missing one leaves the box empty. */
    @Override
    public void 图像(String asset) {
        image.setImageDrawable(asset(asset));
    }

    /** A picture from bytes; bytes that are none or no picture leave the box empty. */
    @Override
    public void 载入字节图片(byte[] data) {
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        image.setImageBitmap(bitmap);
    }
}
