/*
 * Builds one flat string map for each tracking event and sends it through HttpClient as an
 * AttaRequest. Each report merges three sources. The first is the attaid and token, either passed
 * by the caller or taken from CommParamHolder. The second is the common device, account, business
 * and page fields, read from the CommParamHolder singleton at the moment of the call. The third is
 * the caller's event fields plus any extra parameters. reportAtta sends to the configured attaid
 * and has no callback, while eventToSpecialChannel targets a caller-given attaid and token and
 * forwards the HTTP result.
 */
package com.tencent.box.trackLite;

import com.tencent.box.trackLite.expand.LOG;
import com.tencent.box.trackLite.http.HttpCallback;
import com.tencent.box.trackLite.http.HttpClient;
import com.tencent.box.trackLite.http.request.AttaRequest;
import com.tencent.box.trackLite.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

class AttaReportManager {

    private final String TAG = "AttaReportManager";

    // 便于观察上报 标识
    private int logID = 100;

    /**
     * The holder class delays creating the singleton until getInstance first touches it, and JVM
     * class initialization runs that creation once.
     */
    private static class AttaReportManagerHolder {
        private static AttaReportManager INSTANCE = new AttaReportManager();
    }

    /**
     * The constructor is package-private, so code in this package can make extra instances, each
     * with its own log_id counter starting at 100.
     */
    AttaReportManager() {

    }

    public static AttaReportManager getInstance() {
        return AttaReportManagerHolder.INSTANCE;
    }

    /**
     * 上报灯塔数据
     *
     * @param attaid    attaid
     * @param token     token
     * @param eventCode event事件码
     * @param elementId 页面元素ID
     * @param refer     元素参数
     * @param stayTime  该页面停留时间
     * @param callback  回调
     */
    private void innerReportAtta(String attaid,
                                 String token,
                                 String eventCode,
                                 String elementId,
                                 String refer,
                                 String stayTime,
                                 Map<String, String> additionParams,
                                 final HttpCallback callback) {

        // Shared by both public methods. Each call reads every common field again, so it sends
        // whatever CommParamHolder holds right now. The log_id field takes the counter value and
        // then increments it, so successive reports from one instance carry 100, 101, 102 and so
        // on.
        LOG.loggD(TAG,
                "reportAtta elementId=" + elementId + " elementParam= " + refer + " eventCode=" + eventCode + " additionParams=" + additionParams
        );

        // 上报参数
        HashMap<String, String> hashMap = new HashMap<>();

        // attaID& token
        hashMap.put("attaid", attaid);
        hashMap.put("token", token);

        hashMap.put("report_type", "android");

        // 业务参数
        hashMap.put("business", CommParamHolder.getInstance().business);
        // Business fields are copied as they stand. Any field never set through setContentProvider
        // goes into the map as a null value.
        hashMap.put("bid", CommParamHolder.getInstance().bid);
        hashMap.put("sdk_appid", CommParamHolder.getInstance().sdk_appid);
        hashMap.put("game_id", CommParamHolder.getInstance().game_id);
        hashMap.put("area_id", CommParamHolder.getInstance().area_id);
        hashMap.put("partition", CommParamHolder.getInstance().partition);
        hashMap.put("role_id", CommParamHolder.getInstance().role_id);
        // Tournament, room, match name and env come from the app's IParamProvider on every report.
        // setContentProvider must therefore have run, or these calls throw NullPointerException.
        hashMap.put("tournament_id", CommParamHolder.getInstance().getTournamentId());
        hashMap.put("room_id", CommParamHolder.getInstance().getRoomID());
        hashMap.put("match_name", CommParamHolder.getInstance().getMatchName());
        hashMap.put("channel_tag", CommParamHolder.getInstance().channel_tag);

        hashMap.put("acctype", CommParamHolder.getInstance().acctype);
        hashMap.put("openid", CommParamHolder.getInstance().openid);
        hashMap.put("appid", CommParamHolder.getInstance().appid);
        hashMap.put("uid", CommParamHolder.getInstance().uid);

        // Integer division truncates milliseconds to whole seconds, so a clock of 1234567 ms gives
        // 1234.
        hashMap.put("event_timestamp", "" + System.currentTimeMillis() / 1000);

        // 事件上报时间
        String eventTime = TimeUtils.getCurrentTime();
        // event上报时间
        hashMap.put("event_time", eventTime);
        // f_ctime reuses the same formatted string as event_time, so both fields always match
        // within one report.
        hashMap.put("f_ctime", eventTime);

        // 页面停留时间
        hashMap.put("stay_time", stayTime);

        // 事件码
        hashMap.put("event_code", eventCode);

        // 标识ID
        hashMap.put("log_id", logID++ + "");
        hashMap.put("env", CommParamHolder.getInstance().getEnv());

        // app 信息
        hashMap.put("f_appkey", CommParamHolder.getInstance().f_appkey);
        hashMap.put("f_sessionid", CommParamHolder.getInstance().f_sessionid);
        hashMap.put("f_device", CommParamHolder.getInstance().f_device);

        // 手机信息
        hashMap.put("f_resolution", CommParamHolder.getInstance().f_resolution);
        hashMap.put("f_os", CommParamHolder.getInstance().f_os);
        hashMap.put("f_app_version", CommParamHolder.getInstance().f_app_version);
        hashMap.put("f_sdk", CommParamHolder.getInstance().SDK_VERSION);
        // The network string is cached by CommParamHolder. It is read from the system only on
        // first use or after refreshNetworkState.
        hashMap.put("f_network", CommParamHolder.getInstance().getNetwork());

        // 页面refer
        hashMap.put("f_refer", CommParamHolder.getInstance().f_refer);

        // 暂时先这样
        hashMap.put("f_page_id", CommParamHolder.getInstance().pageId);
        // Page name and previous page ID are read at send time, so they describe the page current
        // when the event fires.
        hashMap.put("f_page_name", CommParamHolder.getInstance().pageName);
        hashMap.put("f_page_ref_pageid", CommParamHolder.getInstance().prePageId);

        // 元素事件
        hashMap.put("f_ele_id", elementId);
        hashMap.put("f_ele_param", refer);

        // Extra parameters are put last. A key that matches a built-in one, such as event_code,
        // replaces the built-in value. Null means no extras.
        if (additionParams != null)
            hashMap.putAll(additionParams);

        final String updateCurPageId = CommParamHolder.getInstance().pageId;

        // The map is handed only to AttaRequest, and doRequest gets null as its second argument.
        // The fields therefore reach HttpClient only through the URL and headers that AttaRequest
        // builds.
        AttaRequest attaRequest = new AttaRequest(hashMap);
        HttpClient.getInstance().doRequest(
                attaRequest.getRequestUrl(),
                null,
                attaRequest.getHeader(),
                new HttpCallback() {

                    @Override
                    public void onFail(int errorCode, String desc) {

                        LOG.loggE(TAG, "onFail : " + errorCode + " " + desc);

                        // reportAtta passes a null callback, so every forward is guarded and
                        // failures are only logged.
                        if (callback != null) {
                            callback.onFail(errorCode, desc);
                        }
                    }

                    @Override
                    public void onSuccess(String data) {

                        LOG.loggI(TAG, "onSuccess:" + data);

                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }
                }
        );
    }

    /**
     * Sends to the given attaid and token instead of the configured ones. The rest of the payload
     * still comes from CommParamHolder.
     */
    public void eventToSpecialChannel(String attaid, String token, String eventCode, String elementId, String refer, String stayTime, Map<String, String> additionParams, HttpCallback callback) {
        LOG.loggD(TAG, "eventToSpecialChannel attaid=" + attaid + " token= " + token + " eventCode=" + eventCode);
        innerReportAtta(attaid, token, eventCode, elementId, refer, stayTime, additionParams, callback);
    }


    /**
     * Uses the attaid and token stored by setContentProvider and discards the HTTP result.
     */
    public void reportAtta(String eventCode, String elementId, String refer, String stayTime, Map<String, String> additionParams) {
        innerReportAtta(CommParamHolder.getInstance().attaid, CommParamHolder.getInstance().token, eventCode, elementId, refer, stayTime, additionParams, null);
    }

}
