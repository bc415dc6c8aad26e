package com.syrotro.gcloud.msdk.popup.webview;

import com.syrotro.gcloud.msdk.popup.IMSDKPopupWindowCallback;

/**
 * A pop-up page's answer: the action it took and its message.
 */
public interface IMSDKJSCall {
    void onJSCall(IMSDKPopupWindowCallback.Action action, String message);
}
