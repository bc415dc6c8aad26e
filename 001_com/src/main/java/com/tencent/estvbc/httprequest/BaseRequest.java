/*
 * Base for typed HTTP requests. Subclasses supply the path and body. doRequest joins HTTP_HOST
 * with that path, appends common query parameters and a signature header, sends the request
 * through HttpClient, then parses the reply as a BaseResp and reports either its data or its error
 * code. addCommParams both builds the query and fills the instance header map, and in doRequest it
 * is evaluated as the first argument, ahead of getHeader. getParams is called several times per
 * request, so a subclass should return the same body each time or the signed body will differ from
 * the sent one.
 */
package com.tencent.estvbc.httprequest;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.estvbc.http.HttpCallback;
import com.tencent.estvbc.http.HttpClient;
import com.tencent.estvbc.httprequest.bean.BaseResp;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.shadow.common.InitParamBean;
import com.tencent.estvbc.utils.GsonUtils;
import com.tencent.tga.md5.TGASHA256EncryptUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T> {
    /**
     * Sequence counter shared by all requests. Each addCommParams call writes the current value
     * and then increments it, so the first request carries seq=1 and the next carries seq=2.
     */
    public static int REQUEST_SEQ = 1;

    /**
     * Joined directly with getPath() with no separator added; while it stays empty, the URL is
     * just the path.
     */
    public static String HTTP_HOST = "";
    /**
     * 请求头，X-ESTV-Token、X-ESTV-AuthToken等信息
     */
    private final Map<String, String> mHeaders = new HashMap<>();

    public void doRequest(final Type type, final BaseResult<T> result) {
        String url = HTTP_HOST + getPath();
        HttpClient.getInstance().doRequest(addCommParams(url), getParams(), getHeader(),
                new HttpCallback() {

                    @Override
                    public void onSuccess(String body) {
                        try {
                            // type must describe a BaseResp of T. Anything thrown while parsing or
                            // checking the response lands in the catch below and is reported as
                            // code -1.
                            BaseResp<T> resp = (BaseResp<T>) GsonUtils.fromJson(body, type);
                            if (resp.isSuccessful()) {
                                result.onResult(resp.data);
                            } else {
                                // A response that parses but is not successful passes on the
                                // server's result code with an empty message.
                                result.onError(resp.result, "");
                            }
                        } catch (Exception e) {
                            result.onError(-1, "响应解析出错");
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Transport failures pass HttpClient's code and message through unchanged.
                        result.onError(code, msg);
                    }
                });
    }

    protected abstract String getParams();

    protected abstract String getPath();

    public Map<String, String> getHeader() {
        return mHeaders;
    }

    private String getClient() {
        // A pluginVersion of 0 falls back to a fixed client version string; any other value is
        // sent in decimal form.
        if (InitData.getInstance().pluginVersion == 0) {
            return "10190971013";
        }
        return String.valueOf(InitData.getInstance().pluginVersion);
    }

    protected String addCommParams(String url) {
        StringBuilder queryParams = new StringBuilder("?");
        InitParamBean initParams = InitData.getInstance().initParamBean;
        queryParams.append("sdk_appid=").append(initParams.sdkAppId).append("&");
        queryParams.append("client_type=").append(1).append("&");
        queryParams.append("app_type=").append(4).append("&");
        queryParams.append("client_ver=").append(getClient()).append("&");
        queryParams.append("seq=").append(REQUEST_SEQ++).append("&");
        queryParams.append("userid=").append(initParams.gameUid).append("&");
        // openid uses kaiboOpenId and falls back to openId when kaiboOpenId is null or empty;
        // getOpenid applies the same rule.
        queryParams.append("openid=").append(
                TextUtils.isEmpty(initParams.kaiboOpenId) ? initParams.openId : initParams.kaiboOpenId)
                .append("&");
        // Only model is URL-encoded; the other values are appended as they are.
        queryParams.append("model=").append(Uri.encode(initParams.model)).append("&");
        queryParams.append("os_ver=").append(Build.VERSION.SDK_INT).append("&");
        queryParams.append("area=").append(initParams.areaId).append("&");
        queryParams.append("partition=").append(initParams.partition).append("&");
        queryParams.append("platid=").append("1").append("&");
        queryParams.append("account_type=").append(initParams.accountType);

        // The auth header is set only when authInfo exists. Because mHeaders lives on the
        // instance, a value put by an earlier call on the same object stays in place if authInfo
        // is later null.
        if (InitData.getInstance().authInfo != null) {
            mHeaders.put("X-ESTV-AuthToken", InitData.getInstance().authInfo.auth_token);
        }
        // The signature covers the path, the query string including its leading '?', and the body,
        // keyed by the init secret. The query is then appended to the url unchanged, so the signed
        // string and the sent string match.
        String token = TGASHA256EncryptUtil.getToken(getPath(), queryParams.toString(),
                getParams(),
                initParams.secretKey);
        mHeaders.put("X-ESTV-Token", token);
        return url + queryParams.toString();
    }


    /**
     * Builds a separate query of app ids and the Douyin token, signs it over path, query and body,
     * and appends the result as a final sign parameter. The sign is computed before it is added,
     * so it never covers itself. No headers are set here.
     */
    protected String addDouyinTokenTestParam(String url, String douyinToken) {
        StringBuilder queryParams = new StringBuilder("?");
        InitParamBean initParams = InitData.getInstance().initParamBean;
        queryParams.append("sdk_appid=").append(initParams.sdkAppId).append("&");
        queryParams.append("appid=").append("YOUR_APP_ID").append("&");
        queryParams.append("douyin_appid=").append("YOUR_DOUYIN_APP_ID").append("&");
        queryParams.append("douyin_token=").append(douyinToken);

        String token;
        token = TGASHA256EncryptUtil.getToken(getPath(), queryParams.toString(),
                getParams(),
                "YOUR_SIGN_KEY");
        return url + queryParams.append("&").append("sign=").append(token);
    }

    /**
     * Uses the same kaiboOpenId-then-openId choice as the openid query parameter.
     */
    protected String getOpenid() {
        InitParamBean initParams = InitData.getInstance().initParamBean;
        return TextUtils.isEmpty(initParams.kaiboOpenId) ? initParams.openId : initParams.kaiboOpenId;
    }
}
