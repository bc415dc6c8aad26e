/*
 * Sends collected performance data and a device description to a report server over HTTP POST and
 * turns the server's reply into storage settings. The constructor works out the base URL once, and
 * the two public static entry points reach the single instance that initOnce builds. Both uploads
 * go through request, which calls executePost (built on getHttpUrlConnection) and readResponse,
 * with a retry and redirect budget. A reply to the device upload is stored by Fetcher and parsed
 * by GetServerInfo, whose string pairs accumulate in cosInfoHashMap and are passed to
 * CosTokenManager. initOnce must run before either report call, or those calls do nothing.
 */
package com.tencent.hawk.reporter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.JsonReader;

import com.tencent.hawk.bridge.Fetcher;
import com.tencent.hawk.bridge.FileUtil;
import com.tencent.hawk.bridge.HawkLogger;
import com.tencent.hawk.bridge.MetaInfo;
import com.tencent.hawk.bridge.RTState;
import com.tencent.hawk.utils.Tools;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class UploadManager {

    /**
     * Starts from a decoded default address. Manifest metadata may replace it, and a debug flag
     * file may then add a prefix to its host. When the application has no metadata bundle, or an
     * empty one, the constructor returns early and the prefix step is skipped.
     */
    private UploadManager(Context context, String appid, String openid) {
        mContext = context;
        mAppid = appid;
        mOpenId = openid;
        url = Tools.decodeToString("aHR0cHM6Ly9hbmRyb2lkLXYxLnBlcmZzaWdodC5xcS5jb20=");
        PackageManager manager = mContext.getPackageManager();
        if (manager != null) {
            try {
                // GET_META_DATA is needed for info.metaData to be filled in. A missing package is
                // logged and leaves the default address in place.
                ApplicationInfo info = manager.getApplicationInfo(mContext.getPackageName() , PackageManager.GET_META_DATA);
                Bundle data = info.metaData;
                if (data == null || data.isEmpty()) {
                    return;
                }
                // Bundle.getString with a default value exists only from API 12, so older devices
                // keep the decoded default even when the key is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    url = data.getString("PERFSIGHT.REPORT_URL", url);
                }
                HawkLogger.d("getManifestTargetURL: " + url);
            } catch (PackageManager.NameNotFoundException e) {
                HawkLogger.d("getManifestTargetURL " + e.getMessage());
            }
        }
        if (FileUtil.CheckDebugFile("__apm_cc_pre")) {
            int pos = url.indexOf("://") + 3;
            url = url.substring(0, pos) + PRE_PREFIX + url.substring(pos);
            HawkLogger.e("Use prepub test:" + url);
        }
    }

    /**
     * JsonReader was added in API 11, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void GetServerInfo(byte[] data) {
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        JsonReader reader = null;
        try {
            reader = new JsonReader(new InputStreamReader(input, "UTF-8"));
            // do real json parsing
            reader.beginObject();
            // Only the top-level "cosInfo" object is read. Every other member is skipped whatever
            // its type, so a reply without it leaves the map unchanged, and CosTokenManager is
            // still updated with whatever the map already holds.
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("cosInfo")) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String key = reader.nextName();
                        // nextString accepts strings and numbers. A nested object, array, boolean
                        // or null value throws IllegalStateException, which is logged. Pairs
                        // already put stay in the map, but CosTokenManager is not updated for that
                        // reply.
                        String value = reader.nextString();
                        synchronized (cosInfoHashMapLockObject) {
                            cosInfoHashMap.put(key, value);
                        }
                    }
                    reader.endObject();
                } else {
                    reader.skipValue(); // ignore the values we don't care
                }
            }
            reader.endObject();
            // The map is never cleared, so keys from earlier replies remain and are passed along
            // with the new ones.
            synchronized (cosInfoHashMapLockObject) {
                CosTokenManager.getInstance().updateCosToken(cosInfoHashMap);
            }
        } catch (IOException e) {
            HawkLogger.w(e.getMessage());
        } catch (IllegalStateException e) {
            HawkLogger.w(e.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Keeps only the first value of each header, so repeated headers such as several Set-Cookie
     * lines collapse to one. A header whose value list is empty is dropped.
     */
    private Map<String, String> getResponseHeaders(HttpURLConnection httpURLConnection) {
        Map<String, String> itemMap = new HashMap<String, String>();
        Map<String, List<String>> map = httpURLConnection.getHeaderFields();
        // Returns null rather than an empty map, so readers of responseHeaders must check for
        // null.
        if(map == null || map.size() == 0)
            return null;
        for (String key : map.keySet()) {
            List<String> values = map.get(key);
            if(values != null && values.size() >= 1)
                itemMap.put(key, values.get(0));
        }
        return itemMap;
    }

    /**
     * Only the first call builds the instance; later calls ignore their arguments. The check is
     * not synchronized, so concurrent first calls could each construct one.
     */
    public static void initOnce(Context context, String appid, String openid) {
        if (instance == null) {
            instance = new UploadManager(context, appid, openid);
        }
    }

    /**
     * Uploads the private app file "perfsight_report" as the request body. The result is true only
     * when the server answered 200 and the body could be read.
     */
    private boolean report() {
        if (mContext == null)
            return false;
        try {
            if (!FileUtil.checkFileExists(mContext, "perfsight_report")) {
                return false;
            }

            File file = mContext.getFileStreamPath("perfsight_report");
            // An empty file means there is nothing to send, so no request is made and the file is
            // kept.
            if (file.length() == 0) { // 文件大小为0, 则无需上报
                return false;
            }

            byte[] response = request(url + "/apmApi/android/perf", file, new HashMap<String, String>());
            // The file is deleted whether or not the post succeeded. A failed upload therefore
            // loses this data, and the next report sends only what was written afterwards.
            file.delete();
            return response != null;
        } catch (Exception e) {
            HawkLogger.e("report failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns false when initOnce has not run yet.
     */
    public static boolean reportByPerfSight() {
        if (instance != null) {
            return instance.report();
        }
        return false;
    }

    /**
     * Describes the app and device as request headers. The body is a single zero byte because no
     * file is passed.
     */
    private void reportNetWork() {
        if (mContext == null) return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("platformId", "0");
        params.put("appId", mAppid);
        params.put("userId", mOpenId);
        params.put("model", MetaInfo.getModel());
        params.put("osVersion", Integer.toString(MetaInfo.getOsLevel()));
        params.put("deviceId", RTState.getUniversalSessionId());
        params.put("appVersion", MetaInfo.getBuildStr() + "." + MetaInfo.getBuildInt());
        params.put("bundleId", MetaInfo.getPkgName());
        params.put("sdkVersion", Integer.toString(694));

        // Any non-empty reply is saved through Fetcher first and then parsed for storage settings,
        // so the saved copy exists even when the parse fails.
        byte[] response = request(url + "/apmApi/android/networking", null, params);
        if (response != null && response.length > 0) {
            HawkLogger.d("netwk rt " + response.length);
            Fetcher.storeStandaloneCC(mContext, response);
            GetServerInfo(response);
        }
        return;
    }

    public static void reportNetWorkByPerfSight() {
        if (instance != null) {
            instance.reportNetWork();
        }
    }

    /**
     * Opens the connection, sends each parameter as a request header with a UTF-8 URL-encoded
     * value, then writes the body. It returns null on a null URL, on failure to open, or on any
     * error while writing, and the caller treats null as a failed attempt.
     */
    protected HttpURLConnection executePost(String destUrl, File file, Map<String, String> parameters) {
        if (destUrl == null) {
            HawkLogger.e("destUrl is null.");
            return null;
        }
        FileInputStream fileInputStream = null;
        HttpURLConnection httpURLConnection = getHttpUrlConnection(destUrl);
        if (httpURLConnection == null) {
            HawkLogger.e("Failed to get HttpURLConnection object.");
            return null;
        }
        try {
            // set request headers first
            if (parameters != null && parameters.size() > 0) {
                Set<Map.Entry<String, String>> hashSet = parameters.entrySet();
                for (Iterator<Map.Entry<String, String>> iterator = hashSet.iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, String> mapEntry = iterator.next();
                    HawkLogger.d("key = " + mapEntry.getKey() + ", value = " + mapEntry.getValue());
                    httpURLConnection.setRequestProperty(mapEntry.getKey(),
                            URLEncoder.encode(mapEntry.getValue(), "utf-8"));
                }
            }

            // getOutputStream connects, so the headers must be set before this line. Setting them
            // afterwards would throw.
            OutputStream outputStream = httpURLConnection.getOutputStream();
            // Copies the file in 1 KB chunks, and fileSz is used only for the log. The output
            // stream is not closed here; the response code read in request completes the exchange.
            if (file != null) {
                /* file, to be transferred */
                fileInputStream = new FileInputStream(file);
                HawkLogger.d("outputStream.write...");
                int fileSz = 0;
                int byteRead = 0;
                byte[] buffer = new byte[1024];
                while ((byteRead = fileInputStream.read(buffer)) != -1) {
                    fileSz += byteRead;
                    outputStream.write(buffer, 0, byteRead);
                }
                HawkLogger.i(destUrl + " outputStream.write done, totalSz: " + fileSz);
            } else {
                /* no file uploaded, write a single zero byte */
                outputStream.write(0);
            }
        } catch (Throwable e) {
            // The connection is dropped without being disconnected, and the caller sees null.
            httpURLConnection = null;
            HawkLogger.e("Failed to upload, please check your network. " + e.getMessage());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return httpURLConnection;
    }

    /**
     * Only configures the connection; no network traffic happens until executePost asks for the
     * output stream. Automatic redirects are off so that request can handle Location itself and
     * count redirects.
     */
    protected HttpURLConnection getHttpUrlConnection(String url) {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) (new URL(url)).openConnection();
            httpURLConnection.setConnectTimeout(CONNECT_TIMEOUT);
            httpURLConnection.setReadTimeout(READ_TIMEOUT);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setInstanceFollowRedirects(false);
        } catch (Throwable e) {
            HawkLogger.e(e.getMessage());
            return null;
        }
        return httpURLConnection;
    }

    /**
     * Reads the whole body into memory. A non-200 status reads the error stream instead, and any
     * failure yields null. request calls this only after a 200.
     */
    protected byte[] readResponse(HttpURLConnection conn) {
        if (conn == null) {
            return null;
        }
        BufferedInputStream in = null;
        try {
            InputStream i = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
            in = new BufferedInputStream(i);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Stops at end of stream (-1), and also on a zero-length read.
            while ((len = in.read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteArrayOutputStream.flush();
            return byteArrayOutputStream.toByteArray();
        } catch (Throwable e) {
            HawkLogger.w(e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }

    /**
     * The url parameter is reassigned on redirect, so each new attempt posts to the latest
     * Location. With RETRY_TIMES and MAX_REDIRECT_TIMES both 1, the first pass sets retryTimes to
     * 1 without sleeping. After that, every outcome other than a 200 fails the loop test and the
     * method returns null.
     */
    public byte[] request(String url, File file, Map<String, String> content) {
        HawkLogger.d("rqs url " + url);
        if (url == null) {
            HawkLogger.e("reportByPerfSight, Failed for no URL.");
            return null;
        }

        int retryTimes = 0;
        int redirectTimes = 0;
        // set after a redirect so the next attempt does not count as a retry
        boolean wait = false;
        while (retryTimes < RETRY_TIMES && redirectTimes < MAX_REDIRECT_TIMES) {
            if (!wait) {
                retryTimes++;
                if (retryTimes > 1) {
                    HawkLogger.d("try time: " + retryTimes);
                    // Waits a random 10000 to 19999 ms: RETRY_PERIOD plus nextInt(RETRY_PERIOD).
                    SystemClock.sleep(RETRY_PERIOD + (new Random(System.currentTimeMillis())).nextInt(RETRY_PERIOD));
                }
                wait = false;
            } else {
                wait = false;
            }
            HttpURLConnection conn = executePost(url, file, content);
            if (conn == null) {
                HawkLogger.e("Failed to execute post.");
                // A null connection is never disconnected. The finally block below does not run
                // for it, because continue comes before the try.
                continue;
            }
            try {
                int responseCode = conn.getResponseCode();
                HawkLogger.i("ret code " + responseCode); /* for debug only */
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Overwritten only on a 200. It keeps the previous value when a request fails.
                    responseHeaders = getResponseHeaders(conn); /* store headers in order to read later */
                    return readResponse(conn);
                } else if (isRedirect(responseCode)) {
                    String newurl = conn.getHeaderField("Location");
                    if (newurl == null) {
                        HawkLogger.e("Failed to redirect: %d" + responseCode);
                        return null;
                    }
                    redirectTimes++;
                    HawkLogger.i("redirect code: " + responseCode + " ,to: " + newurl);
                    // retryTimes is reset to 0 and wait is set, so the post to the new address
                    // skips both the increment and the sleep.
                    url = newurl;
                    retryTimes = 0;
                    wait = true;
                    continue;
                } else {
                    // Any status that is neither 200 nor a redirect counts as a failed attempt and
                    // goes round the loop.
                    wait = false;
                    continue;
                }
            } catch (IOException e) {
                HawkLogger.e("getResponse " + e.getMessage());
                wait = false;
            } finally {
                try {
                    conn.disconnect();
                } catch (Throwable e) {
                }
            }
        }
        return null;
    }

    /**
     * Accepts 301, 302, 303 and 307. Others, such as 308, are treated as plain failures.
     */
    protected boolean isRedirect(int responseCode) {
        return responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                || responseCode == 307; // HttpURLConnection has no constant for 307
    }

    /**
     * Timeouts in milliseconds: 30 s to connect and 10 s for each read.
     */
    public static final int     CONNECT_TIMEOUT         = 30000;
    public static final int     READ_TIMEOUT            = 10000;
    /**
     * Upper bounds on the loop counters in request, and RETRY_PERIOD is the base delay in
     * milliseconds.
     */
    public static final int     RETRY_TIMES             = 1;
    public static final int     MAX_REDIRECT_TIMES      = 1;
    public static final int     RETRY_PERIOD            = 10000;

    /**
     * Headers from the most recent 200 response on this instance, or null before one arrives or
     * when it had no headers.
     */
    public Map<String, String>  responseHeaders         = null;

    /**
     * Base address for both endpoints; the paths are appended in report and reportNetWork.
     */
    private String              url                     = "NA";
    private Context             mContext                = null;
    private static UploadManager instance               = null;
    private String              mAppid                  = "";
    private String              mOpenId                 = "";
    /**
     * Storage settings gathered from every parsed reply, as key/value strings.
     */
    private Map<String, String> cosInfoHashMap          = new HashMap<String, String>();
    /**
     * Static, although the map it guards belongs to an instance. It also serialises the
     * CosTokenManager update.
     */
    private static Object       cosInfoHashMapLockObject = new Object();

    /**
     * Inserted after the scheme when the "__apm_cc_pre" debug file exists.
     */
    private static final String PRE_PREFIX              = "pre-";
}
