/*
 * Stand-in for the embedded UI engine SDK's view (not in the tree). The renderer is not rebuilt:
 * the view loads its page through the engine and shows a plain panel with the page's name.
 */
package com.pelronix.embedded;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.pelronix.embedded.Native.PxEmbedNative;

public class PxView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";

    public PxView(Activity activity) {
        super(activity);
    }

    public void InitPxView(boolean nativeView, boolean coreAsync) {
        setBackgroundColor(Color.rgb(30, 60, 110));
    }

    public void LoadUrl(String url) {
        byte[] page = PxEmbedNative.LoadFile(url);
        mText = url + (page == null ? " (not found)" : " (" + page.length + " bytes)");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(20);
        canvas.drawText(mText, 16, 40, mPaint);
    }
}
