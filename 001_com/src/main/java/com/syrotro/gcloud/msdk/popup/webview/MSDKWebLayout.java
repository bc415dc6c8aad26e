/*
 * Builds a popup dialog layout around a WebView that is created on the application context, with
 * close, back and refresh buttons, and passes page events to an IMSDKJSCall listener. Each public
 * load method stores the listener and one content source (URL, asset path, HTML string or file),
 * records the matching LoadType, and calls load(). The refresh button calls load() again with the
 * same stored source after an error. Page scripts reach the listener in two ways: through the
 * @JavascriptInterface methods of the object registered with addJavascriptInterface, or through
 * prompt() with a JSON message that onJsPrompt parses. Main-frame and SSL errors blank the page
 * and show the refresh button.
 */
package com.syrotro.gcloud.msdk.popup.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrotro.gcloud.msdk.popup.IMSDKPopupWindowCallback;
import com.syrotro.gcloud.msdk.popup.base.IMSDKDialogLayout;
import com.syrotro.gcloud.msdk.popup.config.MSDKPopupConfig;
import com.syrotro.gcloud.msdk.popup.utils.CommonUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;
import com.syrotro.gcloud.msdk.popup.utils.ResUtils;


import java.io.File;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The owning dialog takes the view from getLayout and forwards pause, resume and destroy through
 * IMSDKDialogLayout.
 */
public class MSDKWebLayout implements IMSDKDialogLayout {
    private static final String TAG = "MSDKWebDialog";

    /**
     * Selects which of the four source fields load() reads. Fields left over from earlier loads
     * keep their values but are ignored.
     */
    private enum LoadType {
        HTML_FILE, HTML_CONTENT, HTML_ASSET, HTML_URL
    }

    private View contentView;
    private ImageView closeTv;
    private ImageView backTv;
    private ImageView refreshBt;
    private WebView webView;


    /**
     * Stays null until a load method runs, and every callback checks for null first. Button clicks
     * and page calls made before that are dropped.
     */
    private IMSDKJSCall msdkJsCall;

    /**
     * Must be set by a load method before load() runs, because switching on a null enum throws
     * NullPointerException.
     */
    private LoadType loadType;
    private File htmlFile;
    private String htmlContent;
    private String htmlAsset;
    private String htmlUrl;

    public MSDKWebLayout(Activity activity){
        // The view is inflated with no parent, so it stays detached until the dialog adds it.
        // removeFromParent undoes that.
        contentView = activity.getLayoutInflater().inflate(ResUtils.getLayoutId(activity, "msdkpopup_dialog_webview_layout"), null);
        // The WebView uses the application context. This is why every startActivity below needs
        // FLAG_ACTIVITY_NEW_TASK, since a non-activity context requires that flag.
        initWebView(activity.getApplicationContext());
        RelativeLayout containerLayout = contentView.findViewById(ResUtils.getId(activity, "msdkpopup_webview_dialog_container"));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        containerLayout.addView(webView, lp);

        closeTv = contentView.findViewById(ResUtils.getId(activity, "msdkpopup_webview_dialog_close"));
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reports SKIP with an empty payload, and the listener decides
                // what the dialog does next.
                if(msdkJsCall != null) {
                    msdkJsCall.onJSCall(IMSDKPopupWindowCallback.Action.SKIP, "");
                }
            }
        });

        backTv = contentView.findViewById(ResUtils.getId(activity, "msdkpopup_webview_dialog_back"));
        backTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The back button reports CANCEL with an empty payload.
                if(msdkJsCall != null){
                    msdkJsCall.onJSCall(IMSDKPopupWindowCallback.Action.CANCEL, "");
                }
            }
        });

        refreshBt = contentView.findViewById(ResUtils.getId(activity, "msdkpopup_webview_dialog_refresh"));
        refreshBt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The button is hidden before reloading. If the reload fails again,
                // dealWithWebError shows it again.
                refreshBt.setVisibility(View.GONE);
                load();
            }
        });

        // All three buttons start hidden. setWindowType shows one of them later.
        resetButtonsVisibility();
    }

    @Override
    public void removeFromParent() {
        if(contentView != null) {

            // The parent is null until the dialog attaches the view, and in that case nothing is
            // removed.
            ViewGroup viewGroup = (ViewGroup) contentView.getParent();
            if(null != viewGroup && viewGroup instanceof ViewGroup){
                viewGroup.removeView(contentView);
            }

        }
    }

    @Override
    public View getLayout() {
        return contentView;
    }

    @Override
    public void onDestroy() {
        destroyWebView();
    }

    /**
     * Replaces both the listener and the URL. With an empty URL, load() only clears the cache and
     * the current page stays.
     */
    public void loadUrl(String htmlUrl, IMSDKJSCall jsCall){
        this.msdkJsCall = jsCall;
        this.htmlUrl = htmlUrl;
        loadType = LoadType.HTML_URL;
        load();
    }

    public void loadFromAssets(String html, IMSDKJSCall jsCall){
        this.msdkJsCall = jsCall;
        this.htmlAsset = html;
        loadType = LoadType.HTML_ASSET;
        load();
    }

    public void loadHtml(String html, IMSDKJSCall jsCall){
        this.msdkJsCall = jsCall;
        this.htmlContent = html;
        loadType = LoadType.HTML_CONTENT;
        load();
    }

    public void loadHtml(File htmlFile, IMSDKJSCall jsCall){
        this.msdkJsCall = jsCall;
        this.htmlFile = htmlFile;
        loadType = LoadType.HTML_FILE;
        load();
    }

    /**
     * Page scripts call this on a WebView-owned thread, not the UI thread, so the listener runs
     * there too. For example, msg "ok" produces {"action":"confirm","msg":"ok"} under
     * Action.COMMIT. A null msg drops the key, because JSONObject.put removes it.
     */
    @JavascriptInterface
    public void onConfirm(String msg){

        if(msdkJsCall != null){
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "confirm");
                jsonObject.put("msg", msg);
                msdkJsCall.onJSCall(IMSDKPopupWindowCallback.Action.COMMIT, jsonObject.toString());
            }catch (JSONException e){
                MSDKPopupLog.e(e.toString());
            }
        }
    }

    @JavascriptInterface
    public void onCancel(String msg){
        if(msdkJsCall != null){
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "cancel");
                jsonObject.put("msg", msg);
                msdkJsCall.onJSCall(IMSDKPopupWindowCallback.Action.COMMIT, jsonObject.toString());
            }catch (JSONException e){
                MSDKPopupLog.e(e.toString());
            }
        }
    }

    @JavascriptInterface
    public void onReject(String msg){
        if(msdkJsCall != null){
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "reject");
                jsonObject.put("msg", msg);
                msdkJsCall.onJSCall(IMSDKPopupWindowCallback.Action.COMMIT, jsonObject.toString());
            }catch (JSONException e){
                MSDKPopupLog.e(e.toString());
            }
        }
    }

    @JavascriptInterface
    public String onGetWording(){
        return "";
    }

    @Override
    public void onPause(){
        if(webView != null){
            webView.onPause();
            webView.getSettings().setJavaScriptEnabled(false);
        }
    }

    @Override
    public void onResume(){
        if(webView != null){
            webView.onResume();
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    /**
     * Hides every button first, then shows close for CAN_SKIP or back for NO_SKIP. Any other value
     * leaves all of them hidden.
     */
    public void setWindowType(MSDKPopupConfig.WindowType windowType){
        resetButtonsVisibility();
        switch (windowType){
            case CAN_SKIP:{
                closeTv.setVisibility(View.VISIBLE);
                break;
            }
            case NO_SKIP:{
                backTv.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    private void load(){
        // The cache is wiped on every load, including refresh. Together with LOAD_NO_CACHE, this
        // makes each load fetch the content again.
        webView.clearCache(true);
        switch (loadType){
            case HTML_URL:{
                if(!TextUtils.isEmpty(htmlUrl)) {
                    webView.loadUrl(htmlUrl);
                }
                break;
            }
            case HTML_ASSET:{
                if(!TextUtils.isEmpty(htmlAsset)){
                    webView.loadUrl("file:///android_asset/" + htmlAsset);
                }
                break;
            }
            case HTML_FILE:{
                // A null or missing file leaves the current page unchanged without reporting
                // anything.
                if(htmlFile != null && htmlFile.exists()){
                    webView.loadUrl("file://" + htmlFile.getAbsolutePath());
                }
                break;
            }
            case HTML_CONTENT:{
                if(!TextUtils.isEmpty(htmlContent)){
                    // With a null base URL the content is given about:blank as its base, so
                    // relative links in it have nothing to resolve against.
                    webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
                }
                break;
            }
        }
    }

    private void resetButtonsVisibility(){
        closeTv.setVisibility(View.GONE);
        backTv.setVisibility(View.GONE);
        refreshBt.setVisibility(View.GONE);
    }

    /**
     * stopLoading and clearView are wrapped separately, so a failure in one does not skip the
     * other. about:blank then replaces the error page, and the refresh button lets the user run
     * load() again.
     */
    private void dealWithWebError(WebView view){
        try {
            view.stopLoading();
        } catch (Exception e) {
            MSDKPopupLog.e(TAG, e.toString());
        }
        try {
            view.clearView();
        } catch (Exception e) {
            MSDKPopupLog.e(TAG, e.toString());
        }
        view.loadUrl("about:blank");
        refreshBt.setVisibility(View.VISIBLE);
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView(Context context) {
        webView = new WebView(context);
        initViewSetting();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                String requestUrl = "";
                String errorDesc = "";
                int errorCode = -1;
                // If these SDK checks fail, the log shows the defaults: an empty URL and
                // description, and code -1.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    requestUrl = request.getUrl().toString();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        errorCode = error.getErrorCode();
                        errorDesc = error.getDescription().toString();
                    }
                }
                MSDKPopupLog.e(String.format("onReceivedError, requestUrl = %s, error = [code: %d, desc: %s]",
                        requestUrl, errorCode, errorDesc));
                // Only main-frame failures blank the page. A failed sub-resource, such as one
                // image, is only logged.
                if (request.isForMainFrame()) {
                    dealWithWebError(view);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error is treated like a main-frame failure, whatever resource
                // it came from.
                dealWithWebError(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs that CommonUtils reports as system schemes open with a plain ACTION_VIEW
                // intent. All other URLs are parsed as intent: URIs.
                if (CommonUtils.isSystemScheme(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // the web view runs on the application context
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        webView.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        MSDKPopupLog.e(TAG, "shouldOverrideUrlLoading, error: " + e.toString());
                    }
                }
                else {
                    try {
                        // Clearing the component and selector and adding BROWSABLE means the
                        // parsed intent can reach only activities that accept browsable links,
                        // never a component named in the URI.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
                            intent.setSelector(null);
                        }
                        webView.getContext().startActivity(intent);
                    } catch (URISyntaxException e) {
                        MSDKPopupLog.e(TAG, "shouldOverrideUrlLoading, error: " + e.toString());
                    } catch (ActivityNotFoundException e) {
                        MSDKPopupLog.e(TAG, "shouldOverrideUrlLoading, error: " + e.toString());
                    }
                }

                // Always returns true, so the WebView never follows a clicked link itself. Every
                // link goes to another app or is dropped if none matches.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Expects a message such as {"action":"cancel","msg":"x"}. The action string is
                // mapped through Action.valueOfString, and a missing msg becomes "". Text that is
                // not JSON is logged and ignored. Either way the prompt still gets default
                // handling from super.
                if(!TextUtils.isEmpty(message)){
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        Object objAction = jsonObject.opt("action");
                        // A missing or non-string "action" is ignored without calling the
                        // listener.
                        if (null != objAction && objAction instanceof String){
                            String action = (String)objAction;
                            if(msdkJsCall != null){
                                msdkJsCall.onJSCall(IMSDKPopupWindowCallback.Action.valueOfString(action), jsonObject.optString("msg"));
                            }
                        }
                    }catch (JSONException e){
                        MSDKPopupLog.e("onJsPrompt, e = " + e.toString());
                    }
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The WebView saves no files. The download URL is handed to whatever app handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        // Makes this object's @JavascriptInterface methods callable from page scripts as a global
        // object with this name.
        webView.addJavascriptInterface(this, "__wxOpenSdk");
    }

    private void initViewSetting() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(true);
        // Together with clearCache in load(), this keeps every page load from reusing cached
        // responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load some http sub-resources instead of blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 是否保存密码
        webSettings.setSavePassword(false);
        // Applies only where the page sets no font size of its own.
        webSettings.setDefaultFontSize(25);

    }

    private void destroyWebView() {
        if (webView != null) {
            // Blank content and an empty history come first, so no page keeps running. The WebView
            // is then detached from the container the constructor added it to, destroyed, and set
            // to null so onPause and onResume skip it.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
