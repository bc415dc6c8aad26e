/*
 * Public entry point of the tracker. init stores the application context, records the screen size
 * and registers a network broadcast receiver. After that, event and eventToSpecialChannel pass
 * reports to AttaReportManager. Both reporting methods silently do nothing before init and after
 * destroy. setContentProvider must also have been called, since reports read its values through
 * CommParamHolder.
 */
package com.tencent.box.trackLite;

import android.content.Context;

import com.tencent.box.trackLite.expand.LOG;
import com.tencent.box.trackLite.http.HttpCallback;
import com.tencent.box.trackLite.net.NetStateHelper;
import com.tencent.box.trackLite.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class Track {

    private final String TAG = "Track";

    public Context appContext;

    private static class TrackHolder {
        private static Track INSTANCE = new Track();
    }

    public Track() {

    }

    public static Track getInstance() {
        return TrackHolder.INSTANCE;
    }

    public Boolean isDebug = false;

    /**
     * Numbers the values from one. For example, ("a", "b") gives v1=a and v2=b, for use as the
     * extra parameters of event. No arguments gives an empty map.
     */
    public HashMap<String, String> buildAdditionParamsMap(String... params) {
        HashMap<String, String> paramsMap;
        paramsMap = new HashMap<>();
        for (int i = 0; i < params.length; i++) {
            paramsMap.put("v" + (i + 1), params[i]);
        }

        return paramsMap;
    }

    public void destroy() {

        // Resets the flag after unregistering, so init can run again and re-register.
        NetStateHelper.getInstance().unRegisterBroadcast(appContext);

        initialized = false;
    }

    /**
     * 业务联合定位代码埋点(上报至本业务区)
     *
     * @param eventCode 标识码
     * @param v         自定义参数--对应上报字段v1、v2…
     **/
    public void event(String eventCode, Map<String, String> v) {
        if (initialized) {
            // Sends an empty element ID, element parameter and stay time.
            AttaReportManager.getInstance().reportAtta(eventCode, "", "", "", v);
        }
    }

    /**
     * 业务联合定位代码埋点(上报至 指定的业务区)
     *
     * @param attaid    灯塔ID
     * @param token     灯塔token
     * @param eventCode 标识码
     * @param refId     页面元素ID
     * @param refer     元素参数
     * @param v         自定义参数--对应上报字段v1、v2…
     **/
    public void eventToSpecialChannel(String attaid, String token, String eventCode, String refId, String refer, Map<String, String> v, HttpCallback httpCallback) {
        if (initialized) {
            // The stay time is passed as null, so that field is sent as a null value.
            AttaReportManager.getInstance().eventToSpecialChannel(attaid, token, eventCode, refId, refer, null, v, httpCallback);
        }
    }

    public Boolean getInitialized() {
        return initialized;
    }

    public Boolean initialized = false;

    public void init(Context context) {
        LOG.loggI(TAG, "init : $initialized");
        // Repeated calls do nothing until destroy clears the flag, and the first context stays in
        // place.
        if (!initialized) {
            appContext = context;
            // Height comes first, for example 1920x1080. The context is read back through the
            // singleton just after being stored.
            CommParamHolder.getInstance().f_resolution = DeviceUtil.getWindowHeight(Track.getInstance().appContext) + "x" + DeviceUtil.getWindowWidth(Track.getInstance().appContext);
            NetStateHelper.getInstance().registerBroadcast(appContext);
            initialized = true;
        }
    }

    public Track setContentProvider(ContentProvider contentProvider) {
        CommParamHolder.getInstance().setContentProvider(contentProvider);
        return this;
    }

    public Track setIsDebug(Boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

}
