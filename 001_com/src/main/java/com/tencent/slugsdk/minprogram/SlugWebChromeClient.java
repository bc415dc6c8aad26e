/*
 * Bridges a mini program page's JavaScript to the hosting activity through prompt(). onJsPrompt
 * parses the message as JSON, handle dispatches on its method, and the page's prompt call gets
 * back "1" or "0". Navigation turns package page paths into local file paths under the mini
 * program's folder. Lifecycle methods store callback ids on the web view, and dialog answers reach
 * the page later through callBack, which runs JavaScript that names the id. The video manager is
 * made on the first playVideo and dropped on hideVideo. A file chooser request keeps the page's
 * ValueCallback until the activity passes the picker's result to onActivityResult.
 */
package com.tencent.slugsdk.minprogram;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;

import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.io.File;

/**
 * The mini program's prompt() bridge. A page sends {"method": ..., ...} and gets a string back:
 * page navigation (navigateTo, redirectTo, navigateBack, reLaunch), its lifecycle callbacks
 * (onPageShow, onPageHide, onAppShow, onAppHide, onAppLaunch with a "callbackId"), dialogs
 * (alert, confirm) and video (playVideo, resizeVideo, hideVideo). Page alerts and confirms use the
 * mini program's own dialog; file choosing hands the picker's answer back to the page.
 */
public class SlugWebChromeClient extends WebChromeClient {
    private static final String TAG = "MiniSlugWebChromeClient";
    private static final int FILE_CHOOSER = 111;

    private final SlugMiniProgramActivity activity;
    private final SlugWebView webView;
    private final SlugWebViewFragment fragment;
    private VideoManager videoManager;
    private ValueCallback<Uri[]> filePathCallback;

    public SlugWebChromeClient(SlugMiniProgramActivity activity, SlugWebView webView, SlugWebViewFragment fragment) {
        this.activity = activity;
        this.webView = webView;
        this.fragment = fragment;
    }

    /**
     * Returning true marks the prompt as handled, so the web view shows no prompt dialog of its
     * own. A parse error, or a message with no "method", answers "0".
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        try {
            JSONObject json = new JSONObject(message);
            result.confirm(handle(json.getString("method"), json));
        } catch (Exception e) {
            SlugLog.e(TAG, e);
            result.confirm("0");
        }
        return true;
    }

    private String handle(String method, final JSONObject json) {
        // optString gives "" when the key is absent, so a lifecycle method sent without an id
        // stores "".
        String callbackId = json.optString("callbackId");
        switch (method) {
            case "navigateTo":
                return navigateTo(json.optString("url")) ? "1" : "0";
            case "redirectTo":
                if (!SlugUtil.strNotEmpty(json.optString("url"))) {
                    return "0";
                }
                // redirectTo loads into the current fragment instead of stacking a new one, and
                // the flag is set before the load begins.
                fragment.isReplacePage = true;
                fragment.webViewLoadPage(pagePath(json.optString("url")));
                return "1";
            case "navigateBack":
                // A delta of 0 or below still goes back one page (delta -2 gives 1), and a missing
                // delta defaults to 1.
                activity.pageGoBack(Math.max(1, json.optInt("delta", 1)));
                return "1";
            case "reLaunch":
                // the activity takes a page of the package ("/pages/a.html?x=1") or an https page
                activity.reloadMinProgram(SlugUtil.strNotEmpty(json.optString("url")) ? packagePage(json.optString("url")) : null);
                return "1";
            case "onPageShow":
                webView.onPageShowCallbackId = callbackId;
                return "1";
            case "onPageHide":
                webView.onPageHideCallbackId = callbackId;
                return "1";
            case "onAppShow":
                webView.onAppShowCallbackId = callbackId;
                return "1";
            case "onAppHide":
                webView.onAppHideCallbackId = callbackId;
                return "1";
            case "onAppLaunch":
                webView.onAppLaunchCallbackId = callbackId;
                // Besides storing the id, the launch is announced inside the app as a local
                // broadcast named onAppLaunch.
                SlugUtil.sendLocalBroadcast("onAppLaunch", activity);
                return "1";
            case "alert":
                // The prompt returns "1" at once. The user's answer arrives later through callBack
                // with the same callbackId, always {"confirm":true} for an alert.
                activity.dialog.alert(json.optString("title"), json.optString("content"), new MinProgramDialog.dialogAlertCallback() {
                    @Override
                    public void callback() {
                        callBack(json.optString("callbackId"), "{\"confirm\":true}");
                    }
                });
                return "1";
            case "confirm":
                activity.dialog.confirm(json.optString("title"), json.optString("content"), new MinProgramDialog.dialogConfirmCallback() {
                    @Override
                    public void cancelCallback() {
                        callBack(json.optString("callbackId"), "{\"confirm\":false}");
                    }

                    @Override
                    public void okCallback() {
                        callBack(json.optString("callbackId"), "{\"confirm\":true}");
                    }
                });
                return "1";
            case "playVideo":
                if (videoManager == null) {
                    videoManager = VideoManager.getVideManager(activity);
                }
                // Only playVideo creates the manager. A resize with no video answers "0", while a
                // hide with no video still answers "1".
                return videoManager.play(json.optString("vid"), json.optString("title"), json.optInt("x"), json.optInt("y"),
                        json.optInt("width"), json.optInt("height"), json.optBoolean("fullScreen")) ? "1" : "0";
            case "resizeVideo":
                return videoManager != null && videoManager.resize(json.optInt("x"), json.optInt("y"),
                        json.optInt("width"), json.optInt("height")) ? "1" : "0";
            case "hideVideo":
                if (videoManager != null) {
                    videoManager.finish();
                    videoManager = null;
                }
                return "1";
            default:
                SlugLog.e(TAG, "unknown method:" + method);
                return "0";
        }
    }

    /** A page of the package ("/pages/a?x=1") as the local file path that the fragment loads. */
    private String pagePath(String url) {
        // https URLs load as given, and the prefix test ignores case. Anything else is found under
        // the local mini program folder for this appid: "pages/a?x=1" becomes the folder, a
        // separator, the appid, then "/pages/a.html?x=1".
        if (url.toLowerCase().startsWith("https")) {
            return url;
        }
        return MinProgramConfig.localminiprogramDir + File.separator + activity.miniProgramAppid + packagePage(url);
    }

    /** A page of the package as its path in the package ("/pages/a.html?x=1"); an https page as it is. */
    private String packagePage(String url) {
        if (url.toLowerCase().startsWith("https")) {
            return url;
        }
        // The query is split off first so the suffix goes on the path: "pages/a?x=1" becomes
        // "/pages/a", then "/pages/a.html", then "/pages/a.html?x=1". A path that already ends in
        // .html keeps it unchanged.
        String query = "";
        int q = url.indexOf('?');
        if (q >= 0) {
            query = url.substring(q);
            url = url.substring(0, q);
        }
        if (!url.startsWith("/")) {
            url = "/" + url;
        }
        if (!url.endsWith(".html")) {
            url += ".html";
        }
        return url + query;
    }

    /** Opens the page on a new fragment over the current one. */
    private boolean navigateTo(String url) {
        if (!SlugUtil.strNotEmpty(url)) {
            return false;
        }
        fragment.computedTopFragmentLogic(true);
        SlugWebViewFragment page = new SlugWebViewFragment();
        // Pages fetched over https are flagged as CDN pages, with the same case-insensitive test
        // that pagePath uses.
        page.isCDNPage = url.toLowerCase().startsWith("https");
        page.init(activity, pagePath(url));
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // The tag counts the activity's valid fragments: with two, the new page is tagged "page2".
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved.
        transaction.add(3, page, "page" + activity.getValidFragments().size());
        transaction.commitAllowingStateLoss();
        return true;
    }

    private void callBack(String callbackId, String data) {
        // With no id there is nothing on the page to call. The script first checks that
        // customBrowserInterface.callbackIds holds the id, so a page that never registered one
        // sees no error. data is inserted as a JavaScript literal such as {"confirm":true}.
        if (!SlugUtil.strNotEmpty(callbackId)) {
            return;
        }
        webView.evaluateJavascript("javascript:;if(customBrowserInterface && customBrowserInterface.callbackIds && customBrowserInterface.callbackIds['"
                + callbackId + "']){customBrowserInterface.callbackIds['" + callbackId + "'](" + data + ")}", null);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // a page that has loaded needs no load timeout any more
        if (newProgress == 100) {
            fragment.cancelLoadTimeout();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // The page's own alert blocks until result.confirm runs from the dialog's callback.
        // Returning true keeps the web view from showing its default dialog.
        activity.dialog.alert("提示", message, new MinProgramDialog.dialogAlertCallback() {
            @Override
            public void callback() {
                result.confirm();
            }
        });
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // Cancel and OK map to result.cancel and result.confirm, so the page's confirm() returns
        // false or true.
        activity.dialog.confirm("提示", message, new MinProgramDialog.dialogConfirmCallback() {
            @Override
            public void cancelCallback() {
                result.cancel();
            }

            @Override
            public void okCallback() {
                result.confirm();
            }
        });
        return true;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // The callback is held until onActivityResult, and a new chooser request replaces any
        // earlier one still waiting.
        filePathCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Choose files"), FILE_CHOOSER);
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes, or results that arrive with no chooser pending, are
        // ignored. The callback is cleared after use, so it receives one answer.
        if (requestCode != FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // A cancelled picker or an empty result still answers with null, so the page is not left
        // waiting.
        Uri result = intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;
        filePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
        filePathCallback = null;
    }

    public void onOrientationChanged(int angle) {
        if (videoManager != null) {
            videoManager.orienChanged(angle);
        }
    }
}
