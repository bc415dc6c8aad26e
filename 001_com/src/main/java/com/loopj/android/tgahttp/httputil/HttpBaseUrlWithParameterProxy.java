/*
 * Base for signed POST requests: a subclass turns its Param into a body, names the URL and parses
 * the reply. postReq first checks whether the auth token is due for refresh, then stores the body
 * in req_body, turning an empty one into "{}". It then asks getUrl, so a getParameter call there
 * signs that body with a fresh nonce and timestamp. The body goes through one static
 * HttpBaseClient. A main-thread handler logs in debug, checks the status for token errors, lets
 * the subclass parse, then notifies Callback.
 */
package com.loopj.android.tgahttp.httputil;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.tgahttp.Configs.Configs;
import com.loopj.android.tgahttp.Configs.HttpUtil;
import com.tencent.tga.livesdk.uitl.VersionUtil;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.apache.http.Header;

public abstract class HttpBaseUrlWithParameterProxy<Param> {
    /**
     * One client shared by all subclasses and instances, as are the static account and auth fields
     * below.
     */
    protected static final HttpBaseClient client = new HttpBaseClient();
    private final static String TAG = "BaseUrlWithParamProxy";
    //账户相关
    public static String OPENID = "";//用户平台ID
    /**
     * Distinct from Configs.AUTH_TOKEN; only this field goes into the query string and the
     * signature.
     */
    public static String AUTH_TOKEN = "";
    public static String ACCOUNT_TYPE = "";
    public static String AREAID = "";
    //辅助变量
    public static String UID = "";
    public static String IDIP_AREA = "";
    public static String GREET_TYPE = "";
    public static String APP_ID = "";//平台与业务的APPID
    public static String HTTP_SECRET = "";//接口秘钥，参与签名计算
    /**
     * auth相关，用来定时获取新的auth_token
     */
    public static boolean isAuthValid = false;//是否启用auth_token刷新
    public static OnHttpAuthCallBack onHttpAuthCallBack;
    public static int AUTH_VALID_PERIOD = 0;//有效期
    /**
     * Starts at 0, so the first checkAuthValid with auth enabled always refreshes.
     */
    public static long LAST_AUTH_TIME = 0;//上次刷新时间
    /**
     * Milliseconds past the end of AUTH_VALID_PERIOD that must pass before checkAuthValid
     * refreshes.
     */
    public static int AUTH_LEAD_TIME = 60000;
    public static HttpSigListener mHttpSigListener;
    //在调用postReq时赋值，即发送的body
    public byte[] req_body = null;

    public String generateURLWithoutParam(String part) {
        return HttpUtil.getHttpUrl(part);
    }

    protected void printRequest(String url, byte[] body) {
        try {
            Uri uri = Uri.parse(url);
            HttpLogger.log(TAG, "\n请求发起 ========================================>>> " + uri.getPath()
                    + "\n|  [query]:" + uri.getQuery()
                    + "\n|  [requestBody]:" + new String(body, "utf-8")
                    + "\n请求发起结束 ========================================>>>");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    protected void printResponse(int statusCode, String url, byte[] body, Header[] headers) {
        try {
            Uri uri = Uri.parse(url);
            HttpLogger.log(TAG, "\n请求成功 <<<======================================== " + uri.getPath()
                    + "\n|  [statusCode]:" + statusCode
                    + "\n|  [query]:" + uri.getQuery()
                    + "\n|  [traceId]:" + getTraceId(headers)
                    + "\n|  [responseBody]:" + new String(body, "utf-8")
                    + "\n响应结束 <<<========================================");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    protected void printResponseError(int statusCode, String url, Throwable error, Header[] headers) {
        try {
            Uri uri = Uri.parse(url);
            HttpLogger.log(TAG, "\n请求失败 <<<======================================== " + uri.getPath()
                    + "\n|  [statusCode]:" + statusCode
                    + "\n|  [query]:" + uri.getQuery()
                    + "\n|  [traceId]:" + getTraceId(headers)
                    + "\n|  [error]:" + error.getMessage()
                    + "\n响应结束 <<<========================================");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract byte[] convertParamToPbReqBuf(Param param);//由子类实现，将Param转换为请求字节数组

    /**
     * Runs on the main thread with the raw body of a successful reply, before callback.onSuc.
     */
    protected abstract int parsePbRspBuf(byte[] body, Param param);

    /**
     * postReq calls this after req_body is set, so a URL built here with getParameter signs the
     * body being sent.
     */
    protected abstract String getUrl(Param param);

    protected void checkAuthValid() {
        try {
            if (!isAuthValid || AUTH_VALID_PERIOD <= 0) {
                return;
            }
            // Example: period 3600000 and LAST_AUTH_TIME 1000000 refresh only once now exceeds
            // 4660000; LAST_AUTH_TIME is reset before the callback, so later checks wait a full
            // period again.
            if (System.currentTimeMillis() - LAST_AUTH_TIME - AUTH_VALID_PERIOD > AUTH_LEAD_TIME) {
                //满足条件时 刷新token 并更新当前token有效性时间
                LAST_AUTH_TIME = System.currentTimeMillis();
                doAuthRefresh(OnHttpAuthCallBack.CHECK_TIME_OUT);//表示通过checkAuthValid刷新的Token
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs in both response callbacks, so a 950 or 960 status triggers doRefresh with that status
     * as type whichever path it takes; it does nothing unless auth is enabled with a positive
     * period.
     */
    protected void checkAuthType(int statusCode) {
        try {
            if (!isAuthValid || AUTH_VALID_PERIOD <= 0) {
                return;
            }
            if (statusCode == OnHttpAuthCallBack.TOKEN_ERROR || statusCode == OnHttpAuthCallBack.TOKEN_EXPIRED) {
                //如果在进行网络请求过程中发现token error 则要求外部刷新token
                doAuthRefresh(statusCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnHttpAuthCallBack {
        int CHECK_TIME_OUT = 1;//定时检查触发的刷新
        int TOKEN_ERROR = 950;//服务端返回950，token错误
        int TOKEN_EXPIRED = 960;//服务端返回960，token过期

        void doRefresh(int type);//进行token的刷新操作
    }

    /**
     * A null listener skips the refresh, and an exception from doRefresh is caught here so the
     * request still proceeds.
     */
    private void doAuthRefresh(int type) {
        try {
            if (onHttpAuthCallBack != null) {
                onHttpAuthCallBack.doRefresh(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns Configs.MODEL URL-encoded for the query, or "unknown" when it is empty or encoding
     * throws; the signature uses the raw MODEL instead.
     */
    protected String getModelWithURLEncode() {
        String model = "unknown";
        try {
            model = Uri.encode(Configs.MODEL);
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(model)) {
            model = "unknown";
        }
        return model;
    }

    public String getParameter(Param param) {
        // The first 16 characters of a random UUID string, hyphens included.
        String nonce = UUID.randomUUID().toString().substring(0, 16);//随机数
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);//时间戳(秒)
        // The same nonce and timestamp go into both the query and getSign; account_type, area_id,
        // uid, idip_area and greet_type are sent but not signed.
        String parameter = String.format("?client_type=%s&client_ver=%s&nonce=%s&timestamp=%s&auth_token=%s&model=%s" +
                        "&account_type=%s&area_id=%s&os_ver=%s&sourceid=%s&appid=%s&openid=%s&sign=%s&uid=%s&idip_area=%s&greet_type=%s",
                Configs.CLIENT_TYPE
                , Configs.plugin_version
                , nonce
                , timestamp
                , AUTH_TOKEN
                , getModelWithURLEncode()
                , ACCOUNT_TYPE
                , AREAID
                , Build.VERSION.SDK_INT//Android安卓版本
                , Configs.SOURCE_ID
                , APP_ID, OPENID
                , getSign(nonce, timestamp)//计算签名
                , UID, IDIP_AREA, GREET_TYPE);

        return parameter;
    }

    /**
     * Concatenates the body text, HTTP_SECRET and the signed values with no separators in this
     * fixed order, then hashes with VersionUtil.md5; req_body must be set first, as new
     * String(null) throws.
     */
    private String getSign(String nonce, String timestamp) {
        String data = new String(req_body) + HTTP_SECRET + Configs.CLIENT_TYPE
                + Configs.plugin_version//客户端版本号，即client_ver
                + nonce + timestamp
                + AUTH_TOKEN + Configs.MODEL + Build.VERSION.SDK_INT
                + Configs.SOURCE_ID
                + APP_ID
                + OPENID
                ;

        String md5 = VersionUtil.md5(data);

        return md5;
    }

    public HttpBaseUrlWithParameterProxy() {
        super();
    }

    /**
     * The auth check, body conversion and empty-body default all run before getUrl, which may sign
     * req_body; this instance's req_body holds only the latest request's body.
     */
    @SuppressWarnings("ConstantConditions")
    public void postReq(final Context context, final Callback callback, final Param param) {
        // If a refresh is due, doRefresh runs before the request is built, so the URL uses
        // whatever AUTH_TOKEN holds once it returns.
        checkAuthValid();
        this.req_body = convertParamToPbReqBuf(param);//将param转换为byte[]

        // A null or zero-length body is replaced by the bytes of "{}".
        if (req_body == null || new String(req_body).isEmpty()) {
            req_body = "{}".getBytes();//为空时发送空的json对象
        }
        final String url = getUrl(param);
        if (Configs.Debug) {
            printRequest(url, req_body);
        }

        // Bound to the main Looper, so every callback below runs on the UI thread.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                if (Configs.Debug) {
                    printResponse(statusCode, url, body, headers);
                }
                checkAuthType(statusCode);

                HttpBaseUrlWithParameterProxy.this.parsePbRspBuf(body, param);

                // The callback receives the HTTP status code, not the value parsePbRspBuf
                // returned.
                if (callback != null) {
                    callback.onSuc(statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                if (Configs.Debug) {
                    printResponseError(statusCode, url, error, headers);
                }
                checkAuthType(statusCode);
                if (callback != null) {
                    callback.onFail(statusCode);
                }
            }

            // Has no override annotation; it forwards the code to the static mHttpSigListener when
            // one is set.
            public void sendSigFailureMessage(int statusCode) {
                if (mHttpSigListener != null) {
                    mHttpSigListener.onSigfail(statusCode);
                }
            }
        };

        client.post(context, url, req_body, handler);//响应由子类的parsePbRspBuf解析
    }

    /**
     * Returns the value of the first header whose name equals the trace-id name exactly, case
     * included, or "" when none matches.
     */
    private String getTraceId(Header[] headers) {
        for (Header header : headers) {
            if (header.getName().equals("X-Galileo-Trace-Id")) {
                return header.getValue();
            }
        }
        return "";
    }

    public interface Callback {

        int ERROR_CODE_SUCCESS = 0;
        int ERROR_CODE_TIMEOUT = -2;
        int ERROR_CODE_UNKNOWN = -1;

        void onSuc(int result);

        void onFail(int result);
    }
}
