/*
 * Builds a back button whose image is decoded from an embedded Base64 PNG, and which the user can
 * drag anywhere on screen while a plain tap still reaches the caller's Callback. The constructor
 * stores itself in a static field, so the static hide, show and showDelayed methods act on the
 * most recently built button. That button starts hidden, and showDelayed reveals it after three
 * seconds unless hide runs first. During each gesture, onTouch moves the view and then decides, on
 * release, whether onClick may pass the tap on.
 */
package com.tencent.slugsdk.newest.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.tencent.slugsdk.util.SlugLog;

/**
 * 返回按钮
 */
public class BackButton extends ImageButton implements View.OnTouchListener, View.OnClickListener{

    private static final String TAG = "BackButton";
    /**
     * Id of the view the button is anchored to in addViewToGroup; the alignment rules only take
     * effect if a sibling in that layout carries this id.
     */
    private static final int WEBVIEW_ID = 1;

    /**
     * Overwritten by every constructor call, so only the latest button responds to the static
     * methods.
     */
    private static BackButton instance;     // 单例

    private static final  String BASE64IMG =     // 返回按钮图片(Base64编码的PNG)
            "iVBORw0KGgoAAAANSUhEUgAAAGQAAABkCAYAAABw4pVUAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyFpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDE0IDc5LjE1MTQ4MSwgMjAxMy8wMy8xMy0xMjowOToxNSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChXaW5kb3dzKSIgeG1wTU06SW5zdGFuY2VJRD0ieG1wLmlpZDoyODI2NjcyNUZFM0UxMUU2OTQ0Q0UyMjk2RDY3ODBDMSIgeG1wTU06RG9jdW1lbnRJRD0ieG1wLmRpZDoyODI2NjcyNkZFM0UxMUU2OTQ0Q0UyMjk2RDY3ODBDMSI+IDx4bXBNTTpEZXJpdmVkRnJvbSBzdFJlZjppbnN0YW5jZUlEPSJ4bXAuaWlkOjI4MjY2NzIzRkUzRTExRTY5NDRDRTIyOTZENjc4MEMxIiBzdFJlZjpkb2N1bWVudElEPSJ4bXAuZGlkOjI4MjY2NzI0RkUzRTExRTY5NDRDRTIyOTZENjc4MEMxIi8+IDwvcmRmOkRlc2NyaXB0aW9uPiA8L3JkZjpSREY+IDwveDp4bXBtZXRhPiA8P3hwYWNrZXQgZW5kPSJyIj8+jCVhnAAABENJREFUeNrsndtLk2Ecx99tzhllamQGRe6m6ZVBk4QUNEHvqtGFoHfd1N8U3XS4GF1Z86IhoS9lwSAvRKJ0QdqFzIxU8sCabv1+9Wys2MHNHZ7D9wNfeDcdjN+H533e33vY47DKw0HxUroonZQOSivFQ2mwzOKAEqdsUdYpq5QlygolVU5hS6GNMkTpE9sgP5uUCMUW2xUVcpJyizJg4AioxAiao4Qou5UQ0ksZp5xCbY/FDiVIeV/on1wF/uakTFDuUBpRz2PDNfRTWigf8s0vrgIfvk+5hjpWHD4IukRZoBweRQiPjHuUK6hd1eCj0guU+f9HSi4hE+IoClSX85TTlMVCQnrFnAFqt/vi3mUte/eUfWg7jhrVHK55cy4hARza1oV0j/ePkDOUftSmbvQLBxkhg0V6ElBdXMLBHyEOHFVJATtwsBCvhROFMsAOvCykG7WQhi6naOOBJH2JU3SMQJLunYW0oA7S0MJCPKiDNHhYCK4AykODEzWQCwiBEAAhEAIgBEIAhJSB2+12hEKhgeXl5UBPT4/0V0T5WsgDnWWEw+HB4eFhH7+ORqPffD7fc4wQCWQIId+lb9U1ljFEMi6n37NtOxoIBN5iDpFExujoqJ1IJFIQAhlmCtFBhjZCdJGhhRCdZCgvRDcZSgvRUYayQnSVoaQQnWUoJ0R3GUoJMUGGMkJMkcE0qCBjenp6iNBehvQjxDQZUgsxUYa0QkyVIa0QU2UwUl5T39/fv9vU1OTm7Y2NjZ9er/fZ3t5e0jIAKUdIJBJZSW+3t7c3T01NDfJuDELqxMjICO2l7M/p19x/cB9ighQphfBcQXPGrIlSpD3sNVWK1I2hiVKkP5dlmhQlTi5mSYnqLkWZ0+9Ciq27FKUuUJkgRblLuLpLUfImB52lKHsbkK5SlL5RTkcpyt9KqpsULW621kmKNo8j6CJFqwd2dJCi3SNtqkvR8incfFImJyf7IaTOUmZmZjJSfD7fWdm/N/+i8k1dpSSTSSsYDK76/f4T9DI1Njb2KhaL/ZL5O2v9Sw5oDAGEQAiAEAgBEAIgBELA0YQcoAzScMBC4qiDNMRZyDbqIA3bLCSGOkhDjIV8RR2kYZWFLKEO0rDEQr5QNlGLusMOVlgIP2ocQT3qDjtIpRtDG/1IffsP4SDTqfNwmUNd6sa79LSRfeokRNlFbWoO1zyzQED2kt0Jyg/KVdSopjzlyTyXEGbN+rvyZyfqVBPeUF5mv5FrUfuPlIsW1sitNguUx5RkMSFJ8c+8ivQ51K0qLFIeimnCKiaEOaTMU5qx+6o4rymP8rUZrgIfTAmT6xRepaYRtTwWO5QnlLCobU6Oejc4L6Z1m3LdwmLG5TR93Ge8EFIKUurt+W2UG5Q+SitqXZAt6+/pkFmrhHOF5T4vwZ/zUrrF5N8hZHmK7AZ1hOfbuCg67975csYn0VuU/JOEvwUYAIuLUB1MJrntAAAAAElFTkSuQmCC";

    private static final int TIMEOUT   =   3000; // 超时时间 - 3秒
    /**
     * Created on the thread that calls showDelayed, so that thread needs a Looper. A pending
     * runnable is never removed; hide cancels it by clearing isShow instead.
     */
    public static Handler backButtonHandler;            // 延迟显示用的handler

    /**
     * Starts true and is recomputed on every ACTION_UP before the click is delivered, so releasing
     * after a drag does not fire the callback.
     */
    private boolean isClick;                        // 是否点击
    /**
     * showDelayed sets this to true as soon as it schedules the reveal, so it can be true while
     * the view is still invisible.
     */
    private boolean isShow;                         // 是否显示
    private Callback callback;
    private Context ctx;

    /**
     * lastX and lastY are the reference point for each move delta, while downX and downY stay
     * fixed for the click threshold.
     */
    private int lastX = 0;          // 本次触屏位置(x)
    private int lastY = 0;          // 本次触屏位置(y)
    private int downX = 0;          // 按下位置(x)
    private int downY = 0;          // 按下位置(y)

    public BackButton(Context context, Callback cb) {
        super(context);
        try {
            instance = this;
            ctx = context;
            isClick = true;     // 默认可点击
            callback = cb;      // 回调接口
            getBackground().setAlpha(0);    //设置背景透明

            byte[] bytes = Base64.decode(BASE64IMG, Base64.DEFAULT);
            float density = context.getResources().getDisplayMetrics().density;
            // The icon is sized as 100 px at density 3 and scaled linearly, e.g. density 2.0 gives
            // 0.667 * 100 + 0.5 = 67.17, truncated to 67 px square.
            float scale = density / 3.0f;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            int size = (int) (scale * 100f + 0.5f);
            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            setImageBitmap(bitmap);

            setOnTouchListener(this);
            setOnClickListener(this);
            // instance already points to this button here, so the new button starts invisible and
            // with isShow false.
            hide();
        } catch (Exception e) {
            // A failure anywhere above is only logged, which can leave the button without an image
            // or without listeners.
            SlugLog.e(TAG, e);
        }
    }

    // 隐藏
    public static void hide() {
        try {
            if (instance == null) return;

            instance.isShow = false;
            instance.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    // 立即显示, 无延迟
    public static void show() {
        if (instance == null) return;

        instance.isShow = true;
        instance.setVisibility(View.VISIBLE);
    }

    // 延迟显示, 在三秒后显示
    public static void showDelayed() {
        try {
            if (instance == null) return;

            // Calling this again while a reveal is pending, or after show(), does nothing, so only
            // one delayed reveal is armed.
            if (instance.isShow) return;
            instance.isShow = true;

            backButtonHandler = new Handler();
            backButtonHandler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    if (instance == null) return;

                    // If hide ran during the 3000 ms wait, isShow is false and the button stays
                    // hidden.
                    if (instance.isShow) show();
                }
            }, TIMEOUT);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    // 添加BackButton到SlugLayout中
    public void addViewToGroup(SlugLayout viewGroup) {
        try {
            // 加上返回按钮
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Aligning the bottom and right edges puts the button in the bottom-right corner of
            // the anchored view, assuming the container from getView() is a RelativeLayout.
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, WEBVIEW_ID);
            lp.addRule(RelativeLayout.ALIGN_RIGHT, WEBVIEW_ID);
            viewGroup.getView().addView(this, lp);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 设置点击事件
     */
    @Override
    public void onClick(View v) {
        try {
            // False means the preceding ACTION_UP ended a drag, so the tap is swallowed.
            if (!isClick) return;
            if (callback != null) {
                callback.onClick(v);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 触屏事件
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            // 记录触屏点坐标
            int x = (int)event.getRawX();
            int y = (int)event.getRawY();

            // 获取屏幕实际宽高
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) ctx).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            int widthPixels = dm.widthPixels;
            int heightPixels = dm.heightPixels;

            switch (event.getAction()) {
                // 手指首次触屏事件
                case MotionEvent.ACTION_DOWN: {
                    lastX = downX = (int)event.getRawX();
                    lastY = downY = (int)event.getRawY();
                    break;
                }

                // 手指在屏幕上移动事件
                case MotionEvent.ACTION_MOVE: {
                    // The delta is measured from the previous event, not from the press point,
                    // e.g. lastX 500 and x 520 move the view 20 px right.
                    int dX = x - lastX;
                    int dY = y - lastY;

                    int left = v.getLeft() + dX;
                    int top = v.getTop() + dY;
                    int right = v.getRight() + dX;
                    int bottom = v.getBottom() + dY;

                    // 限制在屏幕边缘(left左边)中
                    if (left < 0) {
                        left = 0;
                        right = left + v.getWidth();
                    }
                    // 限制在屏幕边缘(right右边)中
                    if (right > widthPixels) {
                        right = widthPixels;
                        left = right - v.getWidth();
                    }
                    // 限制在屏幕边缘(top头部)中
                    if (top < 0) {
                        top = 0;
                        bottom = top + v.getHeight();
                    }
                    // 限制在屏幕边缘(bottom底部)中
                    if (bottom > heightPixels) {
                        bottom = heightPixels;
                        top = bottom - v.getHeight();
                    }

                    // 设置上下左右坐标
                    v.layout(left, top, right, bottom);

                    // 记录当前触屏点的位置
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                }

                case MotionEvent.ACTION_UP:
                    // 如果滑动后位置与按下位置不同，就不能触发onClick事件
                    isClick = Math.abs((int)(event.getRawX() - downX)) <= 5
                            && Math.abs((int)(event.getRawY() - downY)) <= 5;
                    break;
            }
        } catch(Exception e) {
            SlugLog.e(TAG, e);
        }

        // 返回false，否则按钮点击事件会失效
        return false;
    }

    // 回调接口
    public interface Callback {
        void onClick(View v);
    }
}
