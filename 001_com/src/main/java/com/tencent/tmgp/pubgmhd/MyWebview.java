package com.tencent.tmgp.pubgmhd;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evrivel.ue4.GameActivity;
import com.evrerex.systemcall.PrivacyUtils;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

@SuppressLint("NewApi")
@TargetApi(11)
@SuppressWarnings("deprecation")
public class MyWebview {

  private WebView mWebView;
  private Activity activity;
  private FrameLayout mRootview;

  /**
   * Screen size in pixels, read once in the constructor from the display metrics.
   */
  public int mWinheight;
  public int mWinwidth;

  public MyWebview(Activity activity) {

    this.activity = activity;
    DisplayMetrics dm = this.activity.getResources().getDisplayMetrics();
    mWinheight = dm.heightPixels;
    mWinwidth = dm.widthPixels;
    getRootView();
  }

  /**
   * Caches the decor view as the parent for the WebView only when it is a FrameLayout. Otherwise
   * mRootview stays null, and setWebview builds the view without attaching it. A thrown exception
   * is swallowed and has the same result.
   */
  private void getRootView() {

    try {
      if (mRootview == null && activity != null) {
        View rootview = activity.getWindow().getDecorView();
        if (rootview != null && rootview instanceof FrameLayout) {
          mRootview = (FrameLayout) rootview;
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Implemented in native code; it receives the "native:" URLs intercepted by the client below and
   * the load-finished signal.
   */
  public native void J2C(String url);

  /**
   * Builds a new WebView and replaces mWebView. setWebview removes the previous view from the root
   * before calling this.
   */
  private void createWebview() {

    mWebView = new WebView(activity);
    initWebView();
  }

  @SuppressLint("NewApi")private void initWebView() {
    mWebView.setWebChromeClient(new WebChromeClient() {

      @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) @Override
      public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
      }

      @Override
      public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
      }

      // Returning true marks the prompt as handled without showing a dialog or calling confirm or
      // cancel on result.
      @Override public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
          JsPromptResult result) {
        return true;
      }

      // Returning true reports the chooser as handled, but no chooser is opened and
      // filePathCallback is not called.
      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
          WebChromeClient.FileChooserParams fileChooserParams) {
        return true;
      }
    });

    mWebView.setWebViewClient(new WebViewClient() {
      @Override public void onPageFinished(WebView view, String url) {
        GameActivity.Log.debug("onPageFinished:" + url);
        J2C("native://loadFinish");
      }

      @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        GameActivity.Log.debug("onPageStarted:" + url);
      }

      @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) @Override
      @SuppressLint("NewApi") public boolean shouldOverrideUrlLoading(WebView view, String url) {
        GameActivity.Log.debug("onLoadResources:" + url);
        // WeChat and QQ links are handed to the system as browsable intents
        if(url.startsWith("weixin:")||url.startsWith("mqqapi:")){
          try {
            Intent intent;
            // Parses the intent-URI form. Clearing the component and selector below makes the
            // system resolve the target from action and data, not from a class named in the URL.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= 15) {
              intent.setSelector(null);
            }
            activity.startActivity(intent);

          } catch (Exception e) {
            // If no app can handle the intent, startActivity throws, the error is printed, and the
            // URL is still reported as handled, so the page does not navigate to it.
            e.printStackTrace();
          }
          return true;
        }
        if (url.startsWith("native:")) {
          J2C(url);
          return true;
        } else {
          return false;
        }

      }
    });

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // Removes any JavaScript bridge objects registered under these names, so page scripts do not
      // see them.
      mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
      mWebView.removeJavascriptInterface("accessibility");
      mWebView.removeJavascriptInterface("accessibilityTraversal");

    }
    WebSettings wSet = mWebView.getSettings();
    wSet.setJavaScriptEnabled(true);
    // File URLs may load, but the two settings below stop scripts in them from reading other files
    // or content from other origins.
    wSet.setAllowFileAccess(true);
    wSet.setAllowFileAccessFromFileURLs(false);
    wSet.setAllowUniversalAccessFromFileURLs(false);
    wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

    wSet.setSupportZoom(true);
    wSet.setBuiltInZoomControls(true);

    wSet.setUseWideViewPort(true);
    wSet.setSupportMultipleWindows(false);
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      wSet.setDisplayZoomControls(false);
    }
    if (android.os.Build.VERSION.SDK_INT > 16) {
      wSet.setMediaPlaybackRequiresUserGesture(false);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Sets the mode to its current value, so the WebView's default mixed-content behaviour is
      // kept.
      wSet.setMixedContentMode(wSet.getMixedContentMode());
    }
    wSet.setLoadWithOverviewMode(true);
    wSet.setAppCacheEnabled(true);
    wSet.setDatabaseEnabled(true);
    wSet.setDomStorageEnabled(true);
    wSet.setGeolocationEnabled(true);
    wSet.setAppCacheMaxSize(Long.MAX_VALUE);
    wSet.setAppCachePath(activity.getDir("appcache", 0).getPath());
    wSet.setDatabasePath(activity.getDir("databases", 0).getPath());
    wSet.setGeolocationDatabasePath(activity.getDir("geolocation", 0).getPath());

    wSet.setPluginState(WebSettings.PluginState.ON_DEMAND);
    wSet.setRenderPriority(WebSettings.RenderPriority.HIGH);
    PrivacyUtils.setUserAgent(wSet, wSet.getUserAgentString());
    //设置默认的User-Agent请求头
    CookieSyncManager.createInstance(activity);
    CookieSyncManager.getInstance().sync();
  }

  /**
   * Runs jscode in the current page. Below API 18 it goes through loadUrl with a javascript: URL;
   * from 18 on evaluateJavascript is used and the result is ignored. Calls made before setWebview
   * or after destroy do nothing.
   */
  public void C2J(String jscode) {
    String jsUrl = "javascript:" + jscode;
    if (mWebView == null) {
      return;
    }
    if (android.os.Build.VERSION.SDK_INT < 18) {
      mWebView.loadUrl(jsUrl);
    } else {
      mWebView.evaluateJavascript(jsUrl, new ValueCallback<String>() {
        @Override public void onReceiveValue(String value) {

        }
      });
    }
  }

  public void Pause() {
    if (mWebView != null) {
      mWebView.onPause();
    }
  }

  public void Resume() {
    if (mWebView != null) {
      mWebView.onResume();
    }
  }

  /**
   * Detaches the view from its parent first, then stops loading, loads an empty page, clears
   * history and removes both clients so no more callbacks reach J2C before the view is destroyed.
   * Afterwards mWebView, activity and mRootview are null, so openUrl, C2J, Pause and Resume do
   * nothing.
   */
  public void destroy() {
    if (mWebView != null) {
      ViewParent parent = mWebView.getParent();
      if (parent != null) {
        ((ViewGroup) parent).removeView(mWebView);
      }
      mWebView.stopLoading();
      mWebView.removeAllViews();
      mWebView.clearCache(true);
      mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
      mWebView.clearHistory();

      mWebView.setWebChromeClient(null);
      mWebView.setWebViewClient(null);
      mWebView.getSettings().setJavaScriptEnabled(false);
      mWebView.destroyDrawingCache();
      mWebView.freeMemory();
      mWebView.destroy();
      mWebView = null;
    }
    this.activity = null;
    mRootview = null;
  }

  public void openUrl(String url) {
    if (mWebView != null) {
      mWebView.loadUrl(url);
    }
  }

  /**
   * width and height are in pixels, and x and y become the left and top margins inside the root
   * FrameLayout. For example, (800, 600, 100, 50) places an 800 by 600 view 100 px from the left
   * edge and 50 px from the top.
   */
  public void setViewSize(int width, int height, int x, int y) {
    if (mWebView == null) {
      return;
    }
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
    layoutParams.setMargins(x, y, 0, 0);//4个参数按顺序分别是左上右下
    mWebView.setLayoutParams(layoutParams);
  }

  /**
   * Replaces any current WebView with a new one of the given size and position. The old view is
   * removed, the window flags are set, the new view is built and sized, and it is added last, so
   * it draws above the activity's content.
   */
  public void setWebview(int width, int height, int x, int y) {
    if (mRootview != null && mWebView != null) {
      mRootview.removeView(mWebView);
    }
    if (activity != null) {
      // The keyboard starts hidden, and when it opens the window pans so the focused field stays
      // visible above it.
      activity.getWindow().setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   //这里是设置为全屏
    }
    createWebview();
    setViewSize(width, height, x, y);
    if (mRootview != null) {
      mRootview.addView(mWebView);
    }
  }
}
