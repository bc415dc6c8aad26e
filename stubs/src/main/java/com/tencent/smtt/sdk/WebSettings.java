/*
 * Stand-in for the web-kernel SDK's WebSettings (com.tencent.smtt.sdk.WebSettings): hands each
 * setting on to the system WebView's settings; those the system no longer has are kept as no-ops.
 */
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_DEFAULT = -1;
    public static final int LOAD_CACHE_ELSE_NETWORK = 1;
    public static final int LOAD_NO_CACHE = 2;

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    public enum PluginState { ON, ON_DEMAND, OFF }

    public enum RenderPriority { NORMAL, HIGH, LOW }

    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings settings) {
        s = settings;
    }

    public void setCacheMode(int mode) { s.setCacheMode(mode); }
    public String getUserAgentString() { return s.getUserAgentString(); }
    public void setUserAgentString(String ua) { s.setUserAgentString(ua); }
    public void setUserAgent(String ua) { s.setUserAgentString(ua); }
    public void setJavaScriptEnabled(boolean b) { s.setJavaScriptEnabled(b); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean b) { s.setJavaScriptCanOpenWindowsAutomatically(b); }
    public void setAllowFileAccess(boolean b) { s.setAllowFileAccess(b); }
    public void setAllowFileAccessFromFileURLs(boolean b) { s.setAllowFileAccessFromFileURLs(b); }
    public void setAllowUniversalAccessFromFileURLs(boolean b) { s.setAllowUniversalAccessFromFileURLs(b); }
    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
    }
    public void setSupportZoom(boolean b) { s.setSupportZoom(b); }
    public void setBuiltInZoomControls(boolean b) { s.setBuiltInZoomControls(b); }
    public void setDisplayZoomControls(boolean b) { s.setDisplayZoomControls(b); }
    public void setUseWideViewPort(boolean b) { s.setUseWideViewPort(b); }
    public void setSupportMultipleWindows(boolean b) { s.setSupportMultipleWindows(b); }
    public void setLoadWithOverviewMode(boolean b) { s.setLoadWithOverviewMode(b); }
    public void setLoadsImagesAutomatically(boolean b) { s.setLoadsImagesAutomatically(b); }
    public void setDatabaseEnabled(boolean b) { s.setDatabaseEnabled(b); }
    public void setDomStorageEnabled(boolean b) { s.setDomStorageEnabled(b); }
    public void setGeolocationEnabled(boolean b) { s.setGeolocationEnabled(b); }
    public void setDatabasePath(String p) { s.setDatabasePath(p); }
    public void setGeolocationDatabasePath(String p) { s.setGeolocationDatabasePath(p); }
    public void setMediaPlaybackRequiresUserGesture(boolean b) { s.setMediaPlaybackRequiresUserGesture(b); }
    public void setDefaultTextEncodingName(String n) { s.setDefaultTextEncodingName(n); }
    public int getMixedContentMode() { return s.getMixedContentMode(); }
    public void setMixedContentMode(int m) { s.setMixedContentMode(m); }
    public void setTextZoom(int z) { s.setTextZoom(z); }
    // gone from the system's settings: the system keeps its own app cache, plug-ins and passwords
    public void setAppCacheEnabled(boolean b) { }
    public void setAppCacheMaxSize(long size) { }
    public void setAppCachePath(String p) { }
    public void setPluginState(PluginState p) { }
    public void setPluginsEnabled(boolean b) { }
    public void setRenderPriority(RenderPriority p) { }
    public void setSavePassword(boolean b) { }
    public void setSaveFormData(boolean b) { }
}
