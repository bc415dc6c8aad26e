/*
 * Stand-in for the MSDK API's web view (com.syrotro.gcloud.msdk.api.webview.MSDKWebView). The SDK's
 * browser is not rebuilt: openUrl prints the call. getEncodeUrl adds the login fields to the URL
 * when someone is logged in, and leaves it as it is otherwise.
 */
package com.syrotro.gcloud.msdk.api.webview;

import android.net.Uri;
import android.util.Log;

import com.syrotro.gcloud.msdk.api.login.MSDKLogin;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginRet;

public class MSDKWebView {
    public static String getEncodeUrl(String url) {
        MSDKLoginRet ret = MSDKLogin.getLoginRet();
        if (url == null || ret.retCode != 0) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("openid", ret.openID)
                .appendQueryParameter("channel", ret.channel).build().toString();
    }

    public static void openUrl(String url, int screenType, boolean isFullScreen, boolean isUseURLEncode,
                               String extraJson, boolean isBrowser) {
        Log.i("MSDKWebView", "openUrl " + (isUseURLEncode ? getEncodeUrl(url) : url) + " screenType=" + screenType
                + " fullScreen=" + isFullScreen + " browser=" + isBrowser);
    }
}
