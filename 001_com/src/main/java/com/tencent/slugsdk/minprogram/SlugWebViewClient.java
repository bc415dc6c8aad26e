/*
 * Decides for each navigation whether the web view loads the URL itself, hands it to another app,
 * or drops it. It also hides the loading view when a page finishes and shows the error dialog when
 * the main page fails.
 */
package com.tencent.slugsdk.minprogram;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.slugsdk.util.SlugLog;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Page loading of a mini program: file:// pages inside the mini program's own folder (and https
 * pages of a CDN page) load in the view; other schemes go to the app that takes them.
 */
public class SlugWebViewClient extends WebViewClient {
    private static final String TAG = "MiniSlugWebViewClient";
    private final SlugMiniProgramActivity activity;
    /**
     * Only when this is true may plain http URLs load in the view.
     */
    private final boolean isCDNPage;

    public SlugWebViewClient(SlugMiniProgramActivity activity, boolean isCDNPage) {
        this.activity = activity;
        this.isCDNPage = isCDNPage;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        SlugLog.i(TAG, "onPageStarted url:" + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        SlugLog.i(TAG, "onPageFinished url:" + url);
        LoadingView.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
            if (scheme.equals("file")) {
                String dir = MinProgramConfig.localminiprogramDir + "/" + activity.miniProgramAppid;
                // only the mini program's own package may be opened
                return uri.getPath() == null || !uri.getPath().startsWith(dir);
            }
            if (scheme.equals("https") || (scheme.equals("http") && isCDNPage)) {
                return false;
            }
            // Any other scheme, e.g. mailto:, is opened by whichever app handles it; if none does,
            // the exception is logged and the load is still cancelled.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Failed images, scripts and other subresources are ignored; only a failed main page
        // reaches the error dialog.
        if (request.isForMainFrame()) {
            SlugLog.e(TAG, "onReceivedError " + error.getErrorCode() + " url:" + request.getUrl());
            LoadingView.showErrorDialog(request.getUrl().toString());
        }
    }
}
