/*
 * Runs a web-page Activity through static lifecycle hooks that a host activity calls from its own
 * callbacks. onCreateMethod must run first: it reads the URL and rejects file: URLs. It then
 * builds a SlugLayout holding a web view, a loading view and a back button, starts the load and
 * arms a timeout. The objects it creates live in static fields that the other hooks read, each
 * with a null check, so only one page's state is held at a time and a later onCreateMethod
 * overwrites it. onSaveInstanceStateMethod and onCreateMethod share the "url" key to restore the
 * page, and onDestroyMethod destroys the view and clears pending handler callbacks.
 */
package com.tencent.slugsdk.newest.webview;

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
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugNotchScreen;
import com.tencent.slugsdk.util.SlugReport;
import com.tencent.slugsdk.util.SlugUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.tauth.Tencent;

public class SlugWebActivityMethod {

    private static final String TAG = "SlugWebActivityMethod";
    private static final String KEY_URL = "url";
    private static final String KEY_INGAMEORIENT = "ingameorient";
    /**
     * Static state assigned in onCreateMethod and shared by every other hook in this class.
     */
    private static Context webViewContext;
    private static Handler handler;
    /**
     * Delay in milliseconds before the load-timeout dialog appears: 60000 ms is 60 seconds.
     */
    private static final int TIMEOUT = 60000;
    private static Activity webViewActivity;
    private static SlugWebView webView;
    private static String homePage;
    private static SlugWebChromeClient chromeClient;
    private static SlugLayout layout;
    private static boolean notchScreen;
    private static BackButton uiLayer;

    /**
     * Launches the configured jump class with routeInfo "close", but only when a class name is set
     * and the config flag asks for it; an unknown class name makes Class.forName throw, which is
     * logged and nothing is launched.
     */
    public static void finishMethod (){
        try{
            SlugLog.i(TAG, "start finishMethod");
            String className = SlugConfig.getInstance().getJumpClassName();
            if(SlugUtil.strNotEmpty(className) && SlugConfig.getInstance().getFinishShouldSendMsgToGame()){
                SlugLog.i(TAG, "FinishShouldSendMsgToGame!");
                Intent backIntent = new Intent(webViewActivity, Class.forName(className));
                backIntent.putExtra("routeInfo", "close");
                webViewActivity.startActivity(backIntent);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Returns the static web view, which is null until onCreateMethod has built one.
     */
    public static SlugWebView getWebView() {
        try{
            SlugLog.i(TAG, "start getWebView");
            return webView;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return webView;
        }
    }

    public static void onActivityResultMethod(int requestCode, int resultCode, Intent intent) {
        try{
            if(chromeClient != null) {
                chromeClient.onActivityResult(requestCode, resultCode, intent);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Sends a hardware back press through the on-screen back button's click, so both follow one
     * rule: step back in web history if there is any, otherwise finish the activity.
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
     * On notch screens the web view's params are fetched again after rotation, because
     * SlugLayout.getLayoutParams depends on the current orientation.
     */
    public static void onConfigurationChangedMethod(Configuration newConfig) {
        try{
            if(notchScreen && webView != null && layout != null) {
                webView.setLayoutParams(layout.getLayoutParams());
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public static void onCreateContextMenuMethod(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        try{
            if(webView != null){
                webView.onCreateContextMenu(menu, v, menuInfo);
            }
        }catch (Exception e){
            SlugLog.e(TAG, e);
        }
    }

    public static void onCreateMethod(Intent toIntent, final Activity activity,
                                      Context context, Bundle savedInstanceState) {
        try {
            webViewActivity = activity;
            webViewContext = context;
            Tencent.setIsPermissionGranted(true);

            // The intent extra comes first; the saved-state fallback restores the value written by
            // onSaveInstanceStateMethod when the activity is recreated. If both are null,
            // homePage.trim() below throws, and the outer catch reports the error and finishes the
            // activity.
            String tempPage = toIntent.getStringExtra(KEY_URL);
            if ((null == tempPage) && (null != savedInstanceState)) {
                tempPage = savedInstanceState.getString(KEY_URL);
            }
            homePage = tempPage;
            // 不支持file协议
            String url = homePage.trim().toLowerCase();
            if (url.startsWith("file:")) {
                SlugLog.e(TAG, "不支持file协议，url:" + homePage);
                SlugReport.reportInNewThread("不支持file协议 url:" + homePage);
                activity.finish();
                return;
            }
            SlugLog.i(TAG, "homePage:" + homePage);
            //得到窗口显示的实例
            layout = new SlugLayout(activity);
            notchScreen = SlugNotchScreen.isNotchScreen(context);
            //设置背景色
            String webviewBackground = toIntent.getStringExtra("webviewBackground");
            SlugLog.i(TAG, "webviewBackground:" + webviewBackground);
            // An absent or empty extra falls back to the default colour; an unparseable string
            // makes Color.parseColor throw, which ends in the outer catch and finishes the
            // activity.
            if(SlugUtil.strIsEmpty(webviewBackground)) {
                webviewBackground = "#212b33";
            }
            webView = new SlugWebView(activity);
            webView.setBackgroundColor(Color.parseColor(webviewBackground));
            //显示加载界面
            LoadingView loadingView = new LoadingView(activity);
            LoadingView.start();
            //增加返回按钮
            uiLayer = new BackButton(context, new BackButton.Callback() {
                @Override
                public void onClick(View v) {
                    try {
                        SlugLog.i(TAG, "start BackButton onClick");
                        if (webView != null && webView.canGoBack()) {
                            SlugLog.i(TAG, "webView go back");
                            SlugUtil.sendLocalBroadcast("onBackPressed", activity);
                            webView.goBack();
                        } else {
                            SlugLog.i(TAG, "webView close");
                            activity.finish();
                        }
                    }catch (Exception e){
                        SlugLog.e(TAG, e);
                    }
                }
            });
            RelativeLayout webViewLayout = (RelativeLayout) layout.getView();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            webViewLayout.setBackgroundColor(Color.parseColor(webviewBackground));
            // Children are added in this order so the loading view and back button draw above the
            // full-size web view.
            webViewLayout.addView(webView, layoutParams);
            webViewLayout.addView(loadingView, layoutParams1);
            webViewLayout.addView(uiLayer, layoutParams2);
            activity.setContentView(webViewLayout, layoutParams);
            //主屏幕常亮
            try{
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }catch (Exception e){
                SlugLog.e(TAG, e.getMessage());
            }
            // Both clients are attached before loadUrl so they already handle the first page load.
            chromeClient = new SlugWebChromeClient(activity, layout, SlugNotchScreen.getNotchHeight(context));
            webView.setWebChromeClient(chromeClient);
            webView.setWebViewClient(new SlugWebViewClient(activity));
            webView.loadUrl(homePage);
            //延迟60秒后提示加载超时
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingView.showErrorDialog("加载超时");
                }
            }, TIMEOUT);
        } catch (Exception e) {
            // Any setup failure is reported together with the URL and the activity is finished, so
            // a half-built page is not left on screen.
            SlugLog.e(TAG, e);
            SlugReport.reportInNewThread("acvitivy onCreate error ,message: " + e.getMessage() + ";url: " + homePage);
            activity.finish();
        }
    }

    /**
     * Each step is guarded; the web view's destroy has its own try, so the timeout handler and
     * BackButton's handler are still cleared if it throws.
     */
    public static void onDestroyMethod (){
        try {
            LoadingView.destroy();
            if (null != webView) {
                try {
                    webView.destroy();
                } catch (Exception e) {
                    SlugLog.e(TAG, e);
                }
            }
            if (null != handler) {
                removeHandler(handler);
            }
            if (null != BackButton.backButtonHandler) {
                removeHandler(BackButton.backButtonHandler);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Calls the page-side callback registered under callbackId, then deletes it so it fires only
     * once; the guard skips the call if the interface or the entry is missing. Returns at once
     * when no web view exists.
     */
    public static void onJsCallBack(final String callbackId, final String result) {
        try{
            if (webView == null) {
                return;
            }
            // result is spliced in as a raw JavaScript expression, so it must be valid JS.
            // Example: callbackId "cb1" and result {"ok":1} run
            // customBrowserInterface.responseCallbacks['cb1']({"ok":1}).
            String jsCode = "javascript:;if(customBrowserInterface && customBrowserInterface.responseCallbacks && customBrowserInterface.responseCallbacks['"
                    + callbackId + "']){customBrowserInterface.responseCallbacks['"
                    + callbackId + "']("
                    + result + "); delete customBrowserInterface.responseCallbacks['"
                    + callbackId + "'];}";
            webView.evaluateJavascript(jsCode, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    SlugLog.i(TAG, "onReceiveValue:" + value);
                }
            });
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public static void onRequestPermissionsResultMethod(int requestCode, String[] permissions, int[] grantResults){
        try{
            if(webView != null) {
                webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public static void onRestartMethod (){

    }

    /**
     * Writes homePage under the same key onCreateMethod reads back; a null bundle is ignored.
     */
    public static void onSaveInstanceStateMethod(Bundle state) {
        if (null == state) {
            return;
        }
        try {
            SlugLog.d(TAG, "onSaveInstanceStateMethod start");
            state.putString(KEY_URL, homePage);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public static void onStopMethod (){

    }

    /**
     * removeCallbacksAndMessages(null) drops every pending Runnable and message on that handler,
     * including the load-timeout callback.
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
