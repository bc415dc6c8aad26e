/*
 * Builds a page view on top of the base web view. At construction it lets file pages read other
 * file URLs and exposes a MinProgramToJs object to the page's script.
 */
package com.tencent.slugsdk.minprogram;

import com.tencent.slugsdk.util.SlugLog;

/**
 * The web view of one mini-program page: the web page's view (settings, downloads, saving a
 * long-pressed image), with the mini program's JS API registered, and the ids of the page's
 * lifecycle callbacks that the page registered through its prompt() bridge.
 */
public class SlugWebView extends com.tencent.slugsdk.newest.webview.SlugWebView {
    private static final String TAG = "MiniSlugWebView";
    /** The name under which the page reaches MinProgramToJs. */
    public static final String JS_INTERFACE = "MinProgramToJs";

    /**
     * Each of these ids stays null until the page registers that callback.
     */
    public String onPageShowCallbackId;
    public String onPageHideCallbackId;
    public String onAppShowCallbackId;
    public String onAppHideCallbackId;
    public String onAppLaunchCallbackId;

    public SlugWebView(SlugMiniProgramActivity activity) {
        super(activity);
        // A failure here is only logged, so the view is still built, possibly without the bridge
        // object.
        try {
            getSettings().setAllowFileAccessFromFileURLs(true);
            addJavascriptInterface(new MinProgramToJs(activity, this), JS_INTERFACE);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }
}
