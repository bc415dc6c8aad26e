/*
 * Sends the popup service's requests with up to three attempts each and hands a successful body to
 * a result bean. getInfo brackets its request with TimeUtils.initStart and initEnd, passing the
 * reply's server time converted from seconds to milliseconds. queryCondition and reportData build
 * their requests from a config. Each public call returns null unless the final status is HTTP 200,
 * and only then is the bean filled. File downloads use the same attempt limit.
 */
package com.syrotro.gcloud.msdk.popup.network;

import android.net.Uri;

import com.syrotro.gcloud.msdk.popup.config.MSDKPopupConfig;
import com.syrotro.gcloud.msdk.popup.network.bean.IJsonHandler;
import com.syrotro.gcloud.msdk.popup.network.bean.PopupsInfoRet;
import com.syrotro.gcloud.msdk.popup.network.bean.QueryConditionRet;
import com.syrotro.gcloud.msdk.popup.network.bean.ReportDataRet;
import com.syrotro.gcloud.msdk.popup.utils.HttpUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;
import com.syrotro.gcloud.msdk.popup.utils.TimeUtils;

import java.io.File;
import java.net.HttpURLConnection;

public class MSDKPopupHttpUtils {
    /**
     * Total attempts, counting the first: the count starts at 1 and retrying stops once it reaches
     * 3.
     */
    private static final int maxTimes = 3;

    public static PopupsInfoRet getInfo() {
        PopupsInfoRet popupsInfoRet = new PopupsInfoRet();
        TimeUtils.initStart();
        int status = request(MSDKPopupUriUtils.getInfo(), popupsInfoRet);
        // Runs even when the request failed, in which case serverTime is whatever the unparsed
        // bean holds.
        TimeUtils.initEnd(popupsInfoRet.serverTime * 1000L);
        if (status != HttpURLConnection.HTTP_OK) {
            return null;
        }
        return popupsInfoRet;
    }

    public static QueryConditionRet queryCondition(MSDKPopupConfig config) {
        QueryConditionRet queryConditionRet = new QueryConditionRet();
        int status = request(MSDKPopupUriUtils.queryCondition(config), queryConditionRet);
        if (status != HttpURLConnection.HTTP_OK) {
            return null;
        }
        return queryConditionRet;
    }

    public static ReportDataRet reportData(MSDKPopupConfig config, String data) {
        ReportDataRet reportDataRet = new ReportDataRet();
        int status = request(MSDKPopupUriUtils.reportData(config, data), reportDataRet);
        if (status != HttpURLConnection.HTTP_OK) {
            return null;
        }
        return reportDataRet;
    }

    /**
     * Dispatches on the request type. Any other type returns -1 without sending anything. Only a
     * 200 response reaches the handler's parse, so a failed call leaves the bean as constructed.
     */
    private static <T extends IJsonHandler> int request(MSDKPopupUriUtils.MSDKRequest MSDKRequest, T jsonHandler) {
        HttpUtils.Response response = null;
        switch (MSDKRequest.requestType) {
            case GET:
                response = doGet(MSDKRequest.uri);
                break;
            case POST:
                response = doPost(MSDKRequest.uri, MSDKRequest.postData);
                break;
            default:
                return -1;
        }
        int status = response.status;
        if (status == HttpURLConnection.HTTP_OK) {
            jsonHandler.parse(response.content);
        }
        return status;
    }

    /**
     * Recursive retry: each non-200 response is logged with its attempt number and retried at
     * once, with no delay, until time reaches maxTimes. The last response is returned even if it
     * failed. Example: failures at attempts 1, 2 and 3 produce three error logs plus the limit
     * message, then return the third response.
     */
    private static HttpUtils.Response doGet(int time, Uri uri) {
        HttpUtils.Response response = HttpUtils.doGet(uri);
        if (response.status != HttpURLConnection.HTTP_OK) {
            MSDKPopupLog.e(String.format("doGet(%d) failed, status: %d, msg: %s", time, response.status, response.content != null ? response.content : ""));
            if (time >= maxTimes) {
                MSDKPopupLog.e("doGet, The number of failures exceeds the limit!");
                return response;
            }
            return doGet(time + 1, uri);
        }
        return response;
    }

    /**
     * Same retry scheme as doGet, with the same body resent on every attempt.
     */
    private static HttpUtils.Response doPost(int time, Uri uri, String postData) {
        HttpUtils.Response response = HttpUtils.doPost(uri, postData);
        if (response.status != HttpURLConnection.HTTP_OK) {
            MSDKPopupLog.e(String.format("doPost(%d) failed, status: %d, msg: %s", time, response.status, response.content != null ? response.content : ""));
            if (time >= maxTimes) {
                MSDKPopupLog.e("doPost, The number of failures exceeds the limit!");
                return response;
            }
            return doPost(time + 1, uri, postData);
        }
        return response;
    }


    /**
     * Public entry points start the attempt count at 1, giving the full three attempts.
     */
    public static HttpUtils.Response doGet(Uri uri) {
        return doGet(1, uri);
    }

    public static HttpUtils.Response doPost(Uri uri, String postData) {
        return doPost(1, uri, postData);
    }

    public static boolean downloadFile(Uri uri, String fileName) {
        return downloadFile(uri, new File(fileName));
    }

    public static boolean downloadFile(Uri uri, File file) {
        return downloadFile(1, uri, file);
    }

    /**
     * Retries a false result until maxTimes attempts in total. Only reaching the limit is logged
     * here, not each failed attempt.
     */
    private static boolean downloadFile(int time, Uri uri, File file) {
        boolean ret = HttpUtils.downloadFile(uri, file);
        if (!ret) {
            if (time >= maxTimes) {
                MSDKPopupLog.e("downloadFile, The number of failures exceeds the limit!");
                return false;
            }
            return downloadFile(time + 1, uri, file);
        }
        return true;
    }
}
