/*
 * Sends signed JSON requests for plugin config over one shared OkHttp client and reports failures
 * as events. post signs the request with an HMAC-SHA256 Authorization header built from the
 * plugin's key and secret, a UTC timestamp and a digest of the body. It adds device, SDK and
 * GlobalParam headers, runs the call synchronously, and returns the parsed JSON together with the
 * response's log id. On failure it logs, reports through reportError and returns a null result.
 */
package com.volcengine.zeus.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.volcengine.zeus.EventReporter;
import com.volcengine.zeus.GlobalParam;
import com.volcengine.zeus.Zeus;
import com.volcengine.zeus.log.LogParams;
import com.volcengine.zeus.log.ZeusLogger;
import com.volcengine.zeus.util.DeviceUtils;
import com.volcengine.zeus.util.HashUtils;
import com.volcengine.zeus.util.HmacUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginHttpClient {
    /**
     * Created lazily in getInstance with double-checked locking. volatile makes sure other threads
     * see a fully built instance.
     */
    private static volatile PluginHttpClient instance;

    private final OkHttpClient httpClient;

    private PluginHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.e(5, TimeUnit.SECONDS);
        builder.n(5, TimeUnit.SECONDS);
        builder.q(5, TimeUnit.SECONDS);

        httpClient = builder.c();
    }

    public static PluginHttpClient getInstance() {
        if (instance == null) {
            synchronized (PluginHttpClient.class) {
                if (instance == null) {
                    instance = new PluginHttpClient();
                }
            }
        }
        return instance;
    }

    private static void reportError(int statusCode, String logId, int errorCode) {
        // Status and error codes go in category and the log id in extra. A JSONException is only
        // printed, and the report is still sent.
        JSONObject category = new JSONObject();
        JSONObject extra = new JSONObject();

        try {
            category.putOpt("status_code", LogParams.of(statusCode));
            extra.putOpt("logid", LogParams.of(logId));
            category.putOpt("error_code", LogParams.of(errorCode));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EventReporter.getInstance().report(EventReporter.EVENT_REQUEST_PLUGIN, category, null, extra);
    }

    public static boolean isNetworkAvailable(@NonNull Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network gives false, and so does any exception from the lookup.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public final com.volcengine.zeus.util.Pair<JSONObject, String> post(String url, String data, String type, String plugin) {
        RequestBody body = RequestBody.create(MediaType.d(type), data);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.m(url);

        String ak = Zeus.getPlugin(plugin).mAppKey;
        String sk = Zeus.getPlugin(plugin).mAppSecretKey;

        // The timestamp is UTC, with date and time joined by T and ending in Z. The same string is
        // signed and sent as X-mars-date, so the two must match.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.CHINA);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String xMarsDate = df.format(new Date());
        String curTime = xMarsDate;

        //密钥计算：
        String secretKeyTemp = curTime;
        // A new signing key is derived for each request, as HmacUtils.hmacSha256 of the timestamp
        // and the plugin's secret.
        String secretKey = HmacUtils.hmacSha256(secretKeyTemp, sk);

        StringBuilder signedHeadersBuilder = new StringBuilder();
        signedHeadersBuilder.append("X-Mars-Date".toLowerCase()+";");

        StringBuilder signedHeaderValuesBuilder= new StringBuilder();
        // The string to sign is "x-mars-date:", then the timestamp with whitespace removed, a
        // newline, and the lowercase hex digest of the exact body. Changing the body after this
        // point would break the signature.
        signedHeaderValuesBuilder.append("X-Mars-Date".toLowerCase()+":").append(xMarsDate.replaceAll("\\s", "")).append("\n");

        String hexDigest = HashUtils.hexDigest(data);

        signedHeaderValuesBuilder.append(hexDigest.toLowerCase());

        String final_sign_str = signedHeaderValuesBuilder.toString();
        final_sign_str = HmacUtils.hmacSha256(final_sign_str, secretKey);

        // The header reads HMAC-SHA256
        // Credential=<key>,SignedHeaders=x-mars-date;,Signature=<signature>, keeping the trailing
        // semicolon from the builder above.
        String authorization = new StringBuilder()
                .append("HMAC-SHA256").append(" ").append("Credential=").append(ak)
                .append(",").append("SignedHeaders=")
                .append(signedHeadersBuilder.toString())
                .append(",").append("Signature=").append(final_sign_str).toString();
        requestBuilder.a("Authorization", authorization);
        requestBuilder.a("X-mars-date", xMarsDate);

        String did = DeviceUtils.getDeviceId();

        requestBuilder.a("Content-Type", type);
        requestBuilder.a("x-device-id", did);
        requestBuilder.a("get-svc","1");
        requestBuilder.a("x-sdk-version","0.0.1-beta.4200.108-rmdexso.13");


        Map<String,String> header =  GlobalParam.getInstance().getRequestHeader();


        // GlobalParam headers are added after the fixed ones. Entries with null values are
        // skipped.
        for (String key : header.keySet()) {
            String value = header.get(key);
            if (value!=null){
                requestBuilder.a(key, value);
            }
        }
        ZeusLogger.i("Zeus/download_zeus", "executePost, url: " + url + "\ndid: " + did + " sdkVersion: " + "0.0.1-beta.4200.108-rmdexso.13" + "\nbody: " + data);
        requestBuilder.i(body);
        Request request = requestBuilder.b();
        String logid ="";
        String failMessage;
        int statusCode;
        int errorCode;
        try {

            Response response = this.httpClient.newCall(request).execute();

            logid = response.j("X-Tt-Logid");

            if (response.J() && response.e() != null) {
                JSONObject result = null;
                String responseBody = response.e().K();
                if (TextUtils.isEmpty(responseBody)) {
                    reportError(EventReporter.StatusCode.EMPTY_RESPONSE, logid, -1);
                } else {
                    // A body that isn't valid JSON throws here, and the catch below reports it as
                    // a request exception.
                    result = new JSONObject(responseBody);
                    int errorNo = result.optInt("error_no", -1);
                    if (errorNo != 0) {
                        reportError(EventReporter.StatusCode.ERROR_RESPONSE, logid, errorNo);
                    }
                }

                // This path returns the log id even when the result is null for an empty body, or
                // error_no is not 0.
                return new com.volcengine.zeus.util.Pair<>(result, logid);
            }
            failMessage = String.format("Request plugin failed! code = %s, message = %s, logid = %s", response.h(), response.K(), logid);
            errorCode = response.h();
            statusCode = EventReporter.StatusCode.HTTP_FAILED;
        } catch (Throwable throwable) {
            failMessage = "Request plugin failed! " + throwable;
            statusCode = EventReporter.StatusCode.REQUEST_EXCEPTION;
            // The error code is the hash of the exception's class name, so every failure of the
            // same exception type reports the same code.
            errorCode = throwable.getClass().getName().hashCode();
        }
        ZeusLogger.w("Zeus/download_zeus", failMessage);
        reportError(statusCode, logid, errorCode);
        // Failure results carry an empty log id, even though the log id read from the response was
        // used in the report.
        return new com.volcengine.zeus.util.Pair<>(null, "");

    }
}
