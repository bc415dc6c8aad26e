/*
 * Builds signed request URIs for the popup service. Every request carries game id, install id, os
 * and version as query parameters, plus a sig. The sig is the MD5 of the path, those parameters,
 * any JSON body and the game key. getInfo is a GET to a fixed host and path. queryCondition and
 * reportData POST to the check or report URL carried by the config, with login-state fields in a
 * JSON body that is both signed and sent.
 */
package com.syrotro.gcloud.msdk.popup.network;

import android.net.Uri;
import android.text.TextUtils;

import com.syrotro.gcloud.msdk.popup.base.MSDKPopupLoginState;
import com.syrotro.gcloud.msdk.popup.config.MSDKPopupConfig;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;
import com.syrotro.gcloud.msdk.popup.utils.Md5;

import org.json.JSONException;

public class MSDKPopupUriUtils {
    /**
     * Query and JSON body parameter names sent to the server.
     */
    private static String REQUEST_KEY_GAME_ID = "game_id";
    private static String REQUEST_KEY_INSTALL_ID = "install_id";
    private static String REQUEST_KEY_OS = "os";
    private static String REQUEST_KEY_VERSION = "version";
    private static String REQUEST_KEY_SIG = "sig";
    private static String REQUEST_KEY_CHANNEL_ID = "channel_id";
    private static String REQUEST_KEY_GOPEN_ID = "gopenid";
    private static String REQUEST_KEY_TOKEN = "token";
    private static String REQUEST_KEY_POP_ID = "pop_id";
    private static String REQUEST_KEY_SCENE = "scene";
    private static String REQUEST_KEY_DATA = "data";
    private static String REQUEST_KEY_JWT_TOKEN = "jwt_token";
    private static String REQUEST_KEY_EXTRA = "extra";

    /**
     * The signed string is path + "?" + params + body + gameKey. An empty body "{}" adds nothing,
     * and path is actionPath when set, else the path of urlStr. Example: with actionPath
     * /popup/get_info and no body, the input is
     * "/popup/get_info?game_id=<id>&install_id=<id>&os=<n>&version=<v>" followed by the key.
     */
    private static Uri generateUri(MSDKPopupUrlParams urlParams) {
        String params = String.format("%s=%s&%s=%s&%s=%d&%s=%s",
                REQUEST_KEY_GAME_ID, urlParams.gameID,
                REQUEST_KEY_INSTALL_ID, urlParams.installID,
                REQUEST_KEY_OS, urlParams.os,
                REQUEST_KEY_VERSION, urlParams.version);
        String postInfo = urlParams.postInfo.toString();
        String pathString = !TextUtils.isEmpty(urlParams.actionPath) ? urlParams.actionPath : Uri.parse(urlParams.urlStr).getPath();
        String sig = Md5.md5(String.format("%s?%s%s%s",
                pathString,
                params,
                TextUtils.equals("{}", postInfo) ? "" : postInfo,
                urlParams.gameKey));
        String urlStr = urlParams.urlStr;

        // Without actionPath, the params and sig are appended to urlStr, joined with & if it
        // already has a query and with ? otherwise. The signature covers only the URL's path, not
        // any query already in it.
        if (TextUtils.isEmpty(urlParams.actionPath)) {
            if (urlStr.contains("?")) {
                urlStr = String.format("%s&%s&%s=%s",
                        urlStr,
                        params,
                        REQUEST_KEY_SIG, sig);
            } else {
                urlStr = String.format("%s?%s&%s=%s",
                        urlStr,
                        params,
                        REQUEST_KEY_SIG, sig);
            }
        } else {
            // With actionPath, the path is appended to the host and the signed query follows it.
            urlStr = String.format("%s%s?%s&%s=%s",
                    urlParams.urlStr,
                    urlParams.actionPath,
                    params,
                    REQUEST_KEY_SIG, sig);
        }
        return Uri.parse(urlStr);
    }

    /**
     * Fills identity and the signing key from the login-state singleton. urlStr, actionPath and
     * the body are left for each request builder to set.
     */
    private static MSDKPopupUrlParams getDefaultUrlParams() {
        MSDKPopupUrlParams urlParams = new MSDKPopupUrlParams();
        MSDKPopupLoginState loginState = MSDKPopupLoginState.getInstance();
        urlParams.gameID = loginState.gameID;
        urlParams.gameKey = loginState.sdkKey;
        urlParams.installID = loginState.getInstallId();
        urlParams.version = "1.0.0.333";
        return urlParams;
    }

    public static MSDKRequest getInfo() {
        MSDKPopupUrlParams urlParams = getDefaultUrlParams();
        urlParams.urlStr = MSDKPopupUriConstants.HOST;
        urlParams.actionPath = "/popup/get_info";
        Uri uri = generateUri(urlParams);
        return new MSDKRequest(RequestType.GET, uri, "");
    }

    /**
     * postInfo is filled before generateUri runs, so the sig covers the same JSON text that is
     * sent as the POST body. Building the URI first would sign an empty body.
     */
    public static MSDKRequest queryCondition(MSDKPopupConfig config) {
        MSDKPopupUrlParams urlParams = getDefaultUrlParams();
        MSDKPopupLoginState loginState = MSDKPopupLoginState.getInstance();
        // 注意: 请求URL由各个弹窗配置到弹窗数据里面的URL, 而不是使用默认配置的URL
        urlParams.urlStr = config.checkUrl;
        String postData = "";
        try {
            urlParams.postInfo.put(REQUEST_KEY_CHANNEL_ID, loginState.channelID);
            urlParams.postInfo.put(REQUEST_KEY_GOPEN_ID, loginState.gOpenID);
            urlParams.postInfo.put(REQUEST_KEY_TOKEN, loginState.token);
            urlParams.postInfo.put(REQUEST_KEY_POP_ID, config.popID);
            urlParams.postInfo.put(REQUEST_KEY_SCENE, config.scene);
            urlParams.postInfo.put(REQUEST_KEY_JWT_TOKEN, loginState.jwtToken);
            postData = urlParams.postInfo.toString();
        } catch (JSONException e) {
            MSDKPopupLog.e(e.toString());
        }
        Uri uri = generateUri(urlParams);
        return new MSDKRequest(RequestType.POST, uri, postData);
    }

    /**
     * Same body as queryCondition plus the caller's data under the data key, sent to the config's
     * reportUrl rather than the default host.
     */
    public static MSDKRequest reportData(MSDKPopupConfig config, String data) {
        MSDKPopupUrlParams urlParams = getDefaultUrlParams();
        MSDKPopupLoginState loginState = MSDKPopupLoginState.getInstance();
        // 注意: 请求URL由各个弹窗配置到弹窗数据里面的URL, 而不是使用默认配置的URL
        urlParams.urlStr = config.reportUrl;
        String postData = "";
        try {
            urlParams.postInfo.put(REQUEST_KEY_CHANNEL_ID, loginState.channelID);
            urlParams.postInfo.put(REQUEST_KEY_GOPEN_ID, loginState.gOpenID);
            urlParams.postInfo.put(REQUEST_KEY_TOKEN, loginState.token);
            urlParams.postInfo.put(REQUEST_KEY_POP_ID, config.popID);
            urlParams.postInfo.put(REQUEST_KEY_SCENE, config.scene);
            urlParams.postInfo.put(REQUEST_KEY_JWT_TOKEN, loginState.jwtToken);
            urlParams.postInfo.put(REQUEST_KEY_DATA, data);
            postData = urlParams.postInfo.toString();
        } catch (JSONException e) {
            MSDKPopupLog.e(e.toString());
        }
        Uri uri = generateUri(urlParams);
        return new MSDKRequest(RequestType.POST, uri, postData);
    }

    public enum RequestType {
        GET,
        POST,
    }

    /**
     * Holder passed to MSDKPopupHttpUtils.request: the type picks GET or POST, and postData is
     * used only for POST and is empty for getInfo.
     */
    public static class MSDKRequest {
        public RequestType requestType;
        public Uri uri;
        public String postData;

        public MSDKRequest(RequestType type, Uri requestUri, String data) {
            requestType = type;
            uri = requestUri;
            postData = data;
        }
    }
}
