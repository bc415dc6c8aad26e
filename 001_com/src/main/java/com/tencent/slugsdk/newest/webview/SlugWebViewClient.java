/*
 * Handles page events for the in-game WebView: page start and finish, load errors, resource
 * interception and navigation. Each page start shows the back button and may change screen
 * orientation from the URL's "ingameorient" query value, while page finish cancels the loading
 * view. Errors show a dialog only for the main frame, with the older callback used only below API
 * 23. Every resource request is first offered to SlugGetLocalSource, and links with schemes other
 * than web and about:blank are sent out as intents.
 */
package com.tencent.slugsdk.newest.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.tencent.slugsdk.cache.SlugGetLocalSource;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLEncoder;

public class SlugWebViewClient extends WebViewClient {

    private static final String TAG="SlugWebViewClient";
    private static final String PREFIX_FILE= "file:";
    private static final String PREHTTP= "http:";
    private static final String PREHTTPS= "https:";
    private static final String PREABOUTBLANK= "about:blank";
    private static final String CATEGORY_BROWSABLE="android.intent.category.BROWSABLE";
    /**
     * Errors with this code are ignored and show no error dialog.
     */
    private static final int ERRORCODE_999 = -999;
    /**
     * Must be an Activity for the orientation change and for starting intents outside a task flag.
     */
    private Context ctx;
    public SlugWebViewClient(Context _ctx) {
        super();
        ctx = _ctx;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try{
            // Cancels the loading view on each finished page; a failure is only logged.
            LoadingView.cancel();
        }catch(Exception e){
            SlugLog.e(TAG, e);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        try {
            SlugLog.i(TAG,"onPageStarted url:"+url);
            // Called on every page start, including redirects inside the same view.
            BackButton.showDelayed();
            try {
                Uri uri = Uri.parse(url);
                String orientQueryStr = "ingameorient";
                String orient = uri.getQueryParameter(orientQueryStr);
                String orientStr = "";
                if (SlugUtil.strIsEmpty(orient)) {
                    orientStr = "";
                } else {
                    orientStr = URLEncoder.encode(orient, "Utf-8");
                }
                if (SlugUtil.strNotEmpty(orientStr)) {
                    SlugLog.i(TAG, "ingameorient:" + orientStr);
                    // The cast throws when ctx is not an Activity; the inner catch logs it and the
                    // page keeps loading.
                    SlugUtil.changeOrientation(orientStr, (Activity) ctx);
                }
            }catch (Exception e){
                SlugLog.e(TAG, e);
            }
        }catch (Exception e){
            SlugLog.e(TAG, e);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        try {
            // From API 23 the request-based overload below handles errors, so this older callback
            // returns to avoid showing the dialog twice.
            if (Build.VERSION.SDK_INT >= 23) {
                return;
            }
            if (ERRORCODE_999 != errorCode) {
                LoadingView.showErrorDialog(String.valueOf(errorCode));
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        WebResourceResponse response=null;
        try{
            // A null response, whether returned or left after an exception, lets the WebView fetch
            // the resource from the network itself.
            response= SlugGetLocalSource.getFilterSourceResponse(url,ctx);

        }catch (Exception e){
            SlugLog.e(TAG,e.getMessage()+";shouldInterceptRequest error");
        }

        return response;
    }


    @Override
    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.DONUT)
    public boolean shouldOverrideUrlLoading(WebView arg0, String arg1) {
        boolean result = false;
        try {
            SlugLog.i(TAG, "shouldOverrideUrlLoading url: " + arg1);
            // Returning true cancels loading, so an empty or null URL never navigates.
            if (arg1 == null || "".equals(arg1)) {
                return true;
            }
            // The trimmed lower-case copy is used only for the prefix checks, so "HTTPS:" and "
            // file:" are matched; the intent is built from the untouched argument.
            String url = arg1.trim().toLowerCase();
            if (url.startsWith(PREFIX_FILE)) {
                return true;
            } else if (url.startsWith(PREHTTP) || url.startsWith(PREHTTPS) || url.startsWith(PREABOUTBLANK)) {
                // Returning false lets the WebView load web pages and about:blank itself.
                return false;
            } else {
                try {
                    // Any other scheme, such as "mailto:" or an "intent:" URI, becomes an intent;
                    // the browsable category and the cleared component and selector restrict it to
                    // browsable targets chosen by the system.
                    Intent intent = Intent.parseUri(arg1, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= 15) {
                        intent.setSelector(null);
                    }
                    ctx.startActivity(intent);
                } catch (Exception e) {
                    SlugLog.e(TAG, e);
                }
            }
            // Reached after an intent is tried, so the view never loads such URLs even when no app
            // can open them.
            result = true;
        }catch(Exception e){
            SlugLog.e(TAG,e);
        }
        return result;
    }
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = null;
        try {
            String url = request.getUrl().toString();
            // Same lookup as the string overload, keyed on the request's full URL.
            response = SlugGetLocalSource.getFilterSourceResponse(url, ctx);
        } catch (Exception e) {
            SlugLog.e(TAG, e.getMessage() + ";shouldInterceptRequest error");
        }
        return response;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        try {
            boolean isMainFrameError = request.isForMainFrame();
            // Only main-frame failures show the dialog; failed subresources such as images or
            // scripts are ignored.
            if (isMainFrameError) {
                int res = error.getErrorCode();
                if (ERRORCODE_999 != res) {
                    LoadingView.showErrorDialog(String.valueOf(res));
                }
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }
}
