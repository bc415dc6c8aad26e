/*
 * Hosts an in-game web page for an Activity that forwards its lifecycle callbacks to these static
 * methods. onCreateMethod must run first: it reads the URL, builds the WebView, loading view and
 * back button, and stores them in static fields that the other callbacks read. Back presses,
 * activity results, permission results and context menus are passed to those stored objects, and
 * onJsCallBack pushes native results back into the page. All state is static, so a later
 * onCreateMethod call replaces whatever an earlier one stored.
 */
package com.tencent.slugsdk.stable.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tencent.slugsdk.config.SlugConfig;
import com.tencent.slugsdk.newest.webview.BackButton;
import com.tencent.slugsdk.newest.webview.SlugLayout;
import com.tencent.slugsdk.newest.webview.SlugWebChromeClient;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugNotchScreen;
import com.tencent.slugsdk.util.SlugReport;
import com.tencent.slugsdk.util.SlugUtil;

public class SlugWebActivityMethod {
    private static final String TAG = "SlugWebActivityMethod";

    /**
     * Milliseconds before the loading view shows its timeout error: 60000 ms is 60 seconds after
     * onCreateMethod posts the check.
     */
    private static final int TIMEOUT = 60000;

    private static Activity webViewActivity;
    private static Context webViewContext;
    private static SlugWebView webView;
    private static String homePage;

    /**
     * Set in onCreateMethod; only when true does onConfigurationChangedMethod re-apply layout
     * params to the WebView.
     */
    private static boolean notchScreen;

    private static final String KEY_URL = "url";
    private static final String KEY_INGAMEORIENT = "ingameorient";

    /**
     * Bottom-right back button; onBackPressedMethod clicks it so the hardware back key and the
     * button share one path.
     */
    private static BackButton uiLayer;

    /**
     * Holds the delayed timeout runnable so onDestroyMethod can remove it.
     */
    private static Handler handler;
    private static SlugLayout layout;

    private static SlugWebChromeClient chromeClient;

    /**
     * Tells the game the page is closing by starting the configured jump Activity with routeInfo
     * "close". Nothing is sent unless both a class name is set and the config flag is on; an
     * unknown class name makes Class.forName throw, and the error is only logged.
     */
    public static void finishMethod() {
        try {
            SlugLog.i(TAG, "start finishMethod");

            String gameJumpClass = SlugConfig.getInstance().getJumpClassName();
            if (SlugUtil.strNotEmpty(gameJumpClass) && SlugConfig.getInstance().getFinishShouldSendMsgToGame()) {
                SlugLog.i(TAG, "FinishShouldSendMsgToGame!");
                Intent intent = new Intent(webViewActivity, Class.forName(gameJumpClass));
                intent.putExtra("routeInfo", "close");
                webViewActivity.startActivity(intent);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public static void onRestartMethod() {

    }

    public static void onStopMethod() {

    }

    /**
     * Passes results on to the chrome client, which is null until onCreateMethod has run, so an
     * early call does nothing.
     */
    public static void onActivityResultMethod(int requestCode, int resultCode, Intent data) {
        try {
            if (chromeClient != null) {
                chromeClient.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Runs the back button's callback: if the page has history it broadcasts "onBackPressed" and
     * goes back one page, otherwise it finishes the activity.
     */
    public static void onBackPressedMethod() {
        try {
            if (uiLayer != null) {
                uiLayer.performClick();
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * On notch screens the WebView takes the layout's current params again after a rotation or
     * other configuration change.
     */
    public static void onConfigurationChangedMethod(Configuration newConfig) {
        try {
            if (notchScreen && webView != null && layout != null) {
                webView.setLayoutParams(layout.getLayoutParams());
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public static void onCreateContextMenuMethod(
            ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        try {
            if (webView != null) {
                webView.onCreateContextMenu(menu, v, menuInfo);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

    }

    /**
     * The URL comes from the intent extra first and falls back to the saved state written by
     * onSaveInstanceStateMethod. If neither holds one, homePage.trim() throws, and the outer catch
     * reports the error and finishes the activity.
     */
    public static void onCreateMethod(Intent webIntent, final Activity activity, final Context context, Bundle savedInstanceState) {
        try {
            webViewActivity = activity;
            webViewContext = context;
            homePage = webIntent.getStringExtra(KEY_URL);
            if (homePage == null && savedInstanceState != null) {
                homePage = savedInstanceState.getString(KEY_URL);
            }

            String lowcase_url = homePage.trim().toLowerCase();
            if (lowcase_url.startsWith("file:")) {
                SlugLog.e(TAG, "不支持file协议，url:" + homePage);
                SlugReport.reportInNewThread("不支持file协议 url:" + homePage);
                activity.finish();
                return;
            }

            SlugLog.i(TAG, "homePage:" + homePage);

            layout = new SlugLayout(activity);
            notchScreen = SlugNotchScreen.isNotchScreen(context);

            String layoutColor = webIntent.getStringExtra("webviewBackground");
            SlugLog.i(TAG, "webviewBackground:" + layoutColor);
            // An absent or empty extra falls back to "#212b33"; a malformed color makes
            // Color.parseColor throw, which ends in the outer catch finishing the activity.
            if (SlugUtil.strIsEmpty(layoutColor)) {
                layoutColor = "#212b33";//背景色
            }
            // 创建webview
            webView = new SlugWebView(activity);
            webView.setBackgroundColor(Color.parseColor(layoutColor));//背景色

            final LoadingView loadingView = new LoadingView(activity);//提示框
            // start is called on the class, not on the instance just created.
            LoadingView.start();


            final Activity webactivity = activity;
            // The callback reads the static webView field when clicked, so it always acts on the
            // WebView from the latest onCreateMethod.
            uiLayer = new BackButton(context, new BackButton.Callback() {
                @Override
                public void onClick(View v) {
                    try {
                        SlugLog.i(TAG, "start BackButton onClick");
                        if (webView != null && webView.canGoBack()) {
                            SlugLog.i(TAG, "webView go back");
                            SlugUtil.sendLocalBroadcast("onBackPressed", webactivity);
                            webView.goBack();
                        } else {
                            SlugLog.i(TAG, "webView close");
                            webactivity.finish();
                        }
                    } catch (Exception e) {
                        SlugLog.e(TAG, e);
                    }
                }
            });//右下角返回键


            // 控件布局
            RelativeLayout relativeLayout = (RelativeLayout) layout.getView();
            // The WebView fills the parent, the loading view is centered over it, and the back
            // button sits bottom-right; it is added last so it is drawn on top.
            RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayout.setBackgroundColor(Color.parseColor(layoutColor));//背景色
            relativeLayout.addView(webView, webViewParams);
            relativeLayout.addView(loadingView, loadingParams);
            relativeLayout.addView(uiLayer, buttonLayoutParams);
            activity.setContentView(relativeLayout, webViewParams);

            //保持屏幕亮屏
            try {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Exception e) {
                SlugLog.e(TAG, e.getMessage());
            }

            // The chrome client gets the notch height so it can lay out content below the cutout.
            chromeClient = new SlugWebChromeClient(activity, layout, SlugNotchScreen.getNotchHeight(context));
            // 设置WebChromeClient
            webView.setWebChromeClient(chromeClient);
            //设置WebViewClient
            webView.setWebViewClient(new SlugWebViewClient(activity));

            // 加载 URL
            webView.loadUrl(homePage);

            handler = new Handler();
            // Shows a timeout error if the runnable is still queued after TIMEOUT; onDestroyMethod
            // removes it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingView.showErrorDialog("加载超时");
                }
            }, TIMEOUT);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
            SlugReport.reportInNewThread("acvitivy onCreate error ,message: " + e.getMessage() + ";url: " + homePage);
            activity.finish();
        }
    }

    /**
     * The WebView is destroyed in its own try so an exception there does not stop both handlers
     * from being cleared.
     */
    public static void onDestroyMethod() {
        try {
            LoadingView.destroy();
            if (webView != null) {
                try {
                    webView.destroy();
                } catch (Exception e) {
                    SlugLog.e(TAG, e);
                }
            }

            if (handler != null) {
                removeHandler(handler);
            }

            // The back button's static handler is cleared here as well so its pending messages do
            // not run after the activity is gone.
            if (BackButton.backButtonHandler != null) {
                removeHandler(BackButton.backButtonHandler);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Calls the page's stored callback for callbackId once and then deletes it, and does nothing
     * if the page has no such entry. result is inserted as a raw JavaScript expression, so a
     * string must arrive already quoted, e.g. "'ok'" or a JSON object.
     */
    public static void onJsCallBack(String callbackId, String result) {
        try {
            if (webView != null) {
                webView.evaluateJavascript("javascript:;if(customBrowserInterface && customBrowserInterface.responseCallbacks && customBrowserInterface.responseCallbacks['"
                        + callbackId + "']){customBrowserInterface.responseCallbacks['" + callbackId + "'](" + result
                        + "); delete customBrowserInterface.responseCallbacks['" + callbackId + "'];}", null);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public static void onRequestPermissionsResultMethod(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (webView != null) {
                webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Returns null until onCreateMethod has created the WebView.
     */
    public static SlugWebView getWebView() {
        try {
            SlugLog.i(TAG, "start getWebView");
            return webView;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return webView;
        }
    }

    /**
     * Saves the URL so that onCreateMethod can reload the same page after the activity is
     * recreated without the intent extra.
     */
    public static void onSaveInstanceStateMethod(Bundle outState) {
        if (outState != null) {
            try {
                SlugLog.d(TAG, "onSaveInstanceStateMethod start");
                outState.putString(KEY_URL, homePage);
            } catch (Exception e) {
                SlugLog.e(TAG, e);
            }
        }
    }

    /**
     * Passing null to removeCallbacksAndMessages removes every pending runnable and message on the
     * handler.
     */
    private static void removeHandler(Handler handler) {
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                SlugLog.e(TAG, e);
            }
        }
    }
}
