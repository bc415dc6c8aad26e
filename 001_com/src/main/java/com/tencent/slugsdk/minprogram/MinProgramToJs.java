/*
 * Java methods exposed to a mini-program page's JavaScript through the web view bridge, covering
 * per-user local storage, in-memory global data and HTTP requests. Storage calls are keyed by the
 * activity's mini-program app id plus the current open id and go to MinProgramUtil. Global data is
 * kept in the activity's shared curProgramGlobalData object, so every page loaded in that activity
 * sees the same values. fetch returns at once and runs the request on a new thread. It later
 * delivers the response by running script on the UI thread that calls the page's
 * customBrowserInterface.callbackIds entry for the given id.
 */
package com.tencent.slugsdk.minprogram;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.JavascriptInterface;

import com.tencent.slugsdk.config.SlugConfig;
import com.tencent.slugsdk.util.SlugException;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * H5小程序JS与JAVA交互类
 */
public class MinProgramToJs {
    private static final String TAG = "MinProgramToJs";

    /**
     * Supplies miniProgramAppid for storage scoping, curProgramGlobalData for global data, and
     * runOnUiThread for posting fetch results.
     */
    private SlugMiniProgramActivity activity;
    /**
     * Target of the evaluateJavascript calls that deliver fetch results back to the page.
     */
    private SlugWebView webView;

    /**
     * Both references are held for the bridge's lifetime; every exposed method reads from the
     * activity, so neither may be null.
     */
    public MinProgramToJs(SlugMiniProgramActivity activity, SlugWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 清除缓存
     */
    @JavascriptInterface
    public String clearStorage() {
        // Results go back to JavaScript as the strings "1" or "0" rather than booleans; any
        // exception also yields "0".
        try {
            SlugLog.i(TAG, "start clearStorage");
            // Storage is partitioned by app id and open id, so this clears only the current user's
            // data for the current mini-program.
            String uid = SlugConfig.getInstance().getOpenId();
            boolean ret = MinProgramUtil.clearStorage(activity, activity.miniProgramAppid, uid);
            if (ret) {
                return String.valueOf(1);
            } else {
                return String.valueOf(0);
            }

        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return String.valueOf(0);
        }
    }


    /**
     * 发起网络请求
     * @param json {"url", "params", "callbackId"}
     */
    @JavascriptInterface
    public String fetch(String json) {
        try {
            SlugLog.i(TAG, "json:"+json);
            // An empty argument returns "0" at once and no thread is started.
            if (SlugUtil.strIsEmpty(json)) {
                return String.valueOf(0);
            }
            JSONObject jsonParam = new JSONObject(json);
            // A missing url or callbackId makes getString throw, which the outer catch logs, so no
            // request is made.
            String url = jsonParam.getString("url");
            // With no params object the request falls back to a GET with no header and no body.
            JSONObject params = jsonParam.has("params") ? jsonParam.getJSONObject("params") : new JSONObject();
            String callbackId = jsonParam.getString("callbackId");
            // The id is quoted as a JSON string literal so it can sit inside the generated script
            // as a property key, e.g. id abc becomes "abc" and the script indexes
            // callbackIds["abc"].
            final String callbackKey = JSONObject.quote(callbackId);
            SlugLog.i(TAG, "fetch, url:"+url+"; params:"+params.toString() + ";callbackId:" + callbackId);
            // The request runs on its own thread so the bridge call returns without waiting for
            // the network; results come back through the callbacks below.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // method defaults to "GET" and header stays null when params omit them.
                        String method = params.has("method") ? params.getString("method") : "GET";
                        JSONObject header = params.has("header") ? params.getJSONObject("header") : null;
                        SlugUtil.request(url, method, header, new SlugUtil.RequestCallback() {
                            @Override
                            public String getParameter() throws IOException, SlugException {
                                try {
                                    SlugLog.i(TAG, "start getParameter");
                                    StringBuilder sb = new StringBuilder();
                                    // Each data entry becomes a URL-encoded key=value pair
                                    // followed by "&"; data {"q":"a b"} yields "q=a+b&", and with
                                    // no data the string is empty.
                                    if (params.has("data")) {
                                        JSONObject dataJson = params.getJSONObject("data");
                                        if (dataJson != null) {
                                            Iterator<String> iterator = dataJson.keys();
                                            while (iterator.hasNext()) {
                                                String key = iterator.next();
                                                String keyValue = dataJson.getString(key);
                                                sb.append(URLEncoder.encode(key, "UTF-8") + "=");
                                                sb.append(URLEncoder.encode(keyValue, "UTF-8"));
                                                sb.append("&");
                                            }
                                        }
                                    }
                                    return sb.toString();
                                } catch (Exception e) {
                                    SlugLog.e(TAG, e);
                                    // Any failure while encoding yields null instead of a partial
                                    // string.
                                    return null;
                                }
                            }

                            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                            @Override
                            public void successCallback(InputStream inputStream) throws IOException, SlugException {
                                InputStreamReader isr = null;
                                BufferedReader reader = null;
                                try {
                                    SlugLog.i(TAG, "start fetch successCallback");
                                    // Lines are joined with no separator because readLine strips
                                    // line breaks, so a multi-line body arrives as one line.
                                    isr = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                                    reader = new BufferedReader(isr);
                                    StringBuilder sb = new StringBuilder();
                                    String line = null;
                                    while((line = reader.readLine())!=null) {
                                        sb.append(line);
                                    }
                                    final String result = sb.toString();
                                    SlugLog.i(TAG, "fetch result:" + result);
                                    // A blank body calls the callback with no argument; otherwise
                                    // the text is quoted and parsed on the page, e.g. body {"x":1}
                                    // becomes JSON.parse("{\"x\":1}"). The body must be valid JSON
                                    // or the parse fails inside the page.
                                    final String resultArg = result.trim().isEmpty() ? "" : "JSON.parse(" + JSONObject.quote(result) + ")";
                                    // The script is posted to the UI thread because this callback
                                    // runs on the request thread, and web view calls are made from
                                    // the UI thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The script runs only if the callback registry and
                                            // this id's entry exist, then deletes the entry, so
                                            // each callback fires at most once and a late or
                                            // repeated result is ignored.
                                            webView.evaluateJavascript("javascript:;if(customBrowserInterface && customBrowserInterface.callbackIds && customBrowserInterface.callbackIds["+callbackKey+"]){customBrowserInterface.callbackIds["+callbackKey+"]("+resultArg+"); delete customBrowserInterface.callbackIds["+callbackKey+"];}", new ValueCallback<String>() {
                                                @Override
                                                public void onReceiveValue(String s) {
                                                    SlugLog.i(TAG, "onReceiveValue:" + s);
                                                }
                                            });
                                        }
                                    });
                                } catch(Exception e) {
                                    SlugLog.e(TAG, e);
                                } finally {
                                    // Both the reader and its wrapped stream are closed
                                    // separately, each in its own try, so a failure closing one
                                    // still lets the other close.
                                    if (isr != null) {
                                        try {
                                            isr.close();
                                        } catch (Exception e) {
                                            SlugLog.e(TAG, e);
                                        }
                                    }
                                    if (reader != null) {
                                        try {
                                            reader.close();
                                        } catch(Exception e) {
                                            SlugLog.e(TAG, e);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void failedCallback(String message) {
                                // On failure the page callback gets an empty string, unlike a
                                // blank successful body, which passes no argument at all.
                                SlugLog.e(TAG, "fetch failedCallback message:"+message);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.evaluateJavascript("javascript:;if(customBrowserInterface && customBrowserInterface.callbackIds && customBrowserInterface.callbackIds["+callbackKey+"]){customBrowserInterface.callbackIds["+callbackKey+"](\"\"); delete customBrowserInterface.callbackIds["+callbackKey+"];}", new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String s) {
                                                SlugLog.i(TAG, "onReceiveValue:" + s);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        // Errors thrown before or by SlugUtil.request are only logged, so in that
                        // case the page callback is never called and its entry stays in
                        // callbackIds.
                        SlugLog.e(TAG, e);
                    }
                }
            }).start();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        //此处是当前函数返回值
        return String.valueOf(1);
    }

    /**
     * 获取全局数据
     * @param json  {"key"}
     */
    @JavascriptInterface
    public String getGlobalData(String json) {
        // Returns the stored string for the key, or null when the argument or key is empty, the
        // key is absent, or parsing fails.
        try {
            SlugLog.i(TAG, "start getGlobalData key:"+json);

            if (SlugUtil.strIsEmpty(json)) {
                SlugLog.i(TAG, "jsonKey is empty");
                return null;
            }

            JSONObject jsonParam = new JSONObject(json);
            String key = jsonParam.getString("key");
            if (SlugUtil.strIsEmpty(key)) {
                SlugLog.i(TAG, "key is empty");
                return null;
            }
            // Reads the activity's shared object directly, so a value set by setGlobalData from
            // any page is visible here.
            if (activity.curProgramGlobalData.has(key)) {
                SlugLog.i(TAG, "getGlobalData success");
                return activity.curProgramGlobalData.getString(key);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return null;
    }

    /**
     * 获取缓存
     * @param json {"key"}
     */
    @JavascriptInterface
    public String getStorage(String json) {
        // Returns whatever MinProgramUtil holds for this app id, open id and key; empty input or
        // any exception gives null.
        try {
            SlugLog.i(TAG, "start getStorage");
            if (SlugUtil.strIsEmpty(json)) {
                SlugLog.i(TAG, "jsonKey is empty");
                return null;
            }
            JSONObject jsonParam = new JSONObject(json);
            String key = jsonParam.getString("key");
            if (SlugUtil.strIsEmpty(key)) {
                return null;
            }
            //获取缓存数据
            String uid = SlugConfig.getInstance().getOpenId();
            return MinProgramUtil.getStorage(activity, activity.miniProgramAppid, uid, key);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return null;
    }

    @JavascriptInterface
    public String getStorageInfo() {
        // Prepared as a fallback so an exception still returns "{}" rather than null.
        JSONObject param = new JSONObject();
        try{
            SlugLog.i(TAG, "start getStorageInfo");
            String uid = SlugConfig.getInstance().getOpenId();
            // The info object comes from MinProgramUtil for the current app id and open id and is
            // returned as its JSON text.
            return MinProgramUtil.getStorageInfo(activity, activity.miniProgramAppid, uid).toString();

        }catch(Exception e){
            SlugLog.e(TAG, e);
        }
        return param.toString();
    }

    /**
     * 删除指定缓存
     * @param json {"key"}
     */
    @JavascriptInterface
    public String removeStorage(String json) {
        // Returns "1" only when MinProgramUtil reports the key was removed; empty input, an empty
        // key or any exception gives "0".
        try {
            SlugLog.i(TAG, "start removeStorage");
            if (SlugUtil.strIsEmpty(json)) {
                SlugLog.i(TAG, "jsonKey is empty");
                return String.valueOf(0);
            }
            JSONObject jsonParam = new JSONObject(json);
            String key = jsonParam.getString("key");
            if (SlugUtil.strIsEmpty(key)) {
                return String.valueOf(0);
            }
            String uid = SlugConfig.getInstance().getOpenId();
            boolean result = MinProgramUtil.removeStorage(activity, activity.miniProgramAppid, uid, key);
            if (result) {
                return String.valueOf(1);
            } else {
                return String.valueOf(0);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return String.valueOf(0);
        }
    }

    /**
     * 设置全局数据
     * @param json {"key", "data"}
     */
    @JavascriptInterface
    public String setGlobalData(String json) {
        // Stores one string value under a key in the shared global data after two size checks,
        // returning "1" on success and "0" otherwise.
        try {
            SlugLog.i(TAG, "start setGlobalData");
            if (SlugUtil.strIsEmpty(json)) {
                SlugLog.i(TAG, "jsonParam is empty");
                return String.valueOf(0);
            }

            JSONObject jsonParam = new JSONObject(json);
            String key = jsonParam.getString("key");
            // data is required; a missing data field throws and is reported as "0".
            String data = jsonParam.getString("data");
            SlugLog.i(TAG, "setGlobalData："+data);

            if (SlugUtil.strIsEmpty(key)) {
                return String.valueOf(0);
            }
            int len = 0;
            // An empty data string counts as length 0 and always passes the per-value check.
            if (SlugUtil.strNotEmpty(data)) {
                len = data.getBytes("UTF-8").length;
            }
            //1M
            if (len > 1*1024*1024) {
                SlugLog.e(TAG, "setGlobalData failed, bytelen:" + len);
                return String.valueOf(0);
            }

            // The check is made on a copy built from the JSON text, so a write that would exceed
            // the total limit leaves the live object unchanged.
            JSONObject allData = new JSONObject(activity.curProgramGlobalData.toString());
            allData.put(key, data);
            // The total is measured with the new value already in place, so replacing an existing
            // key counts only its new size.
            int allLen = allData.toString().getBytes("UTF-8").length;
            //5M
            if (allLen > 5*1024*1024) {
                SlugLog.e(TAG, "setGlobalData failed, globalDataLen:" + allLen);
                return String.valueOf(0);
            }
            // The live object is written only after both checks pass.
            activity.curProgramGlobalData.put(key, data);
            SlugLog.i(TAG, "setGlobalData success");
            return String.valueOf(1);

        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return String.valueOf(0);
        }
    }

    /**
     * 设置缓存，储存到本地
     * @param json  {"key", "data"}
     */
    @JavascriptInterface
    public String setStorage(String json) {
        // Persists data under key for the current app id and open id; empty input, an empty key, a
        // missing data field or any exception gives "0".
        try {
            SlugLog.i(TAG, "start setStorage");
            if (SlugUtil.strIsEmpty(json)) {
                SlugLog.i(TAG, "jsonParam is empty");
                return String.valueOf(0);
            }
            JSONObject jsonParam = new JSONObject(json);
            String key = jsonParam.getString("key");
            String data = jsonParam.getString("data");
            if (SlugUtil.strIsEmpty(key)) {
                return String.valueOf(0);
            }

            //保存到本地
            String uid = SlugConfig.getInstance().getOpenId();
            // The reported result is MinProgramUtil's own answer; unlike setGlobalData, no size
            // limit is applied here.
            boolean result = MinProgramUtil.setStorage(activity, activity.miniProgramAppid, uid, key, data);
            if (result) {
                return String.valueOf(1);
            } else {
                return String.valueOf(0);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return String.valueOf(0);
        }
        
    }
}
