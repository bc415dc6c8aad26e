/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.components.impl.android.n15;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.e4a.runtime.android.MainActivity;
import com.e4a.runtime.components.impl.android.ViewComponent;
import com.e4a.runtime.components.u7a97u53e3;
import com.e4a.runtime.events.EventDispatcher;

/** Fires 载入失败 when the page fails to load, and 触摸手势 with 0 (swipe left) or 1 (swipe right). */
public class u6d4fu89c8u6846Impl extends ViewComponent implements u6d4fu89c8u6846 {
    private final WebView web;

    public u6d4fu89c8u6846Impl(u7a97u53e3 container) {
        this(container, new WebView(MainActivity.context()));
    }

    private u6d4fu89c8u6846Impl(u7a97u53e3 container, WebView web) {
        super(container, web);
        this.web = web;
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    EventDispatcher.dispatchEvent(u6d4fu89c8u6846Impl.this, "载入失败");
                }
            }
        });
        final GestureDetector gestures = new GestureDetector(web.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent down, MotionEvent up, float vx, float vy) {
                        if (down == null || Math.abs(vx) <= Math.abs(vy)) {
                            return false;
                        }
                        EventDispatcher.dispatchEvent(u6d4fu89c8u6846Impl.this, "触摸手势", vx < 0 ? 0 : 1);
                        return true;
                    }
                });
        web.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestures.onTouchEvent(event);
                return false;
            }
        });
    }

    @Override
    public void 允许加载图片(boolean allowed) {
        web.getSettings().setLoadsImagesAutomatically(allowed);
    }

    /** 2: the page is fitted to the box's width; any other: shown at its own size. */
    @Override
    public void 显示方式(int mode) {
        web.getSettings().setUseWideViewPort(mode == 2);
        web.getSettings().setLoadWithOverviewMode(mode == 2);
    }

    @Override
    public void 跳转(String url) {
        web.loadUrl(url);
    }

    @Override
    public void 重载() {
        web.reload();
    }

    /** Shows the html, its relative links resolved against the folder baseDir. */
    @Override
    public void 加载数据(String baseDir, String html) {
        web.loadDataWithBaseURL("file://" + baseDir, html, "text/html", "UTF-8", null);
    }
}
