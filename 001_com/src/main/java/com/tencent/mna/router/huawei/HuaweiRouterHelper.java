/*
 * Queries the Wi-Fi router at the gateway address over plain HTTP, and sends it log actions.
 * queryRouterInfo checks Wi-Fi and the gateway IP, then GETs a vendor endpoint and a status
 * endpoint, raising RouterInfo.status at each step so callers can tell how far it got.
 * reportRouterLogs rejects status 0 or -5 first, repeats the same Wi-Fi and gateway checks, and
 * returns the router's errcode or a negative sentinel. buildUrl forms every URL; RouterInfo
 * carries the results with "-1" defaults.
 */
package com.tencent.mna.router.huawei;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mna.base.utils.HttpUtils;
import com.tencent.mna.base.utils.StringUtils2;
import com.tencent.mna.base.utils.Logger;
import com.tencent.mna.base.utils.NetworkUtils2;
import com.tencent.mna.base.utils.WifiUtil;

import org.json.JSONObject;

/**
 * 华为路由器工具
 */
public class HuaweiRouterHelper {

    /**
     * 查询华为路由器信息，以网关地址为基本访问地址
     * <pre>
     *     Step1:"/api/system/vendorInfo" 获取厂商信息
     *     Step2:"/api/ntwk/higameStatus" 获取 active 状态与 errReason
     * </pre>
     * status: -2 未连接WiFi, -3 无网关地址, 0 已获取网关, 1 已获取厂商信息, 2 已激活, -4 异常
     */
    public static RouterInfo queryRouterInfo(Context context) {
        String rsp, url;
        RouterInfo info = new RouterInfo();
        final int requestTimeout = 1000;
        try {
            boolean connWiFi = NetworkUtils2.isWifiConnected(context);
            if(!connWiFi) {
                info.status = -2;
                return info;
            }
            String gatewayIP = WifiUtil.getGatewayIp(context);
            if(!StringUtils2.isValidIp(gatewayIP)) {
                info.status = -3;
                return info;
            }
            // Status 0 is set before the first request, so an empty vendor response returns 0,
            // meaning the gateway was found but no vendor info came back.
            info.status = 0;
            // 获取路由器信息
            url = buildUrl(gatewayIP, "/api/system/vendorInfo");
            // If the GET yields null, the constructor throws NullPointerException, which the catch
            // turns into status -4.
            rsp = new String(HttpUtils.get(url, requestTimeout));
            if (TextUtils.isEmpty(rsp)) {
                return info;
            }
            // Status 1 is set before parsing, so malformed JSON still ends as -4 through the
            // catch.
            info.status = 1;
            JSONObject jsonObj = new JSONObject(rsp);
            // optString falls back to the current "-1" default when the key is absent.
            info.vendor = jsonObj.optString("vendor", info.vendor);
            info.routerId = jsonObj.optString("id", info.routerId);
            Logger.info("requestHuaweiRouterInfo STEP1 rsp:" + rsp);

            // 获取路由器状态
            url = buildUrl(gatewayIP, "/api/ntwk/higameStatus");
            rsp = new String(HttpUtils.get(url, requestTimeout));
            // An empty status response keeps status 1 with active and errReason left at their
            // defaults.
            if (TextUtils.isEmpty(rsp)) {
                return info;
            }
            jsonObj = new JSONObject(rsp);
            info.active = jsonObj.optString("active", info.active);
            info.errReason = jsonObj.optString("errReason", info.errReason);
            // Only an active value of exactly "1" gives status 2; any other value stays at 1,
            // though active and errReason are still recorded.
            if("1".equals(info.active)) {
                info.status = 2;
            }
            Logger.info("requestHuaweiRouterInfo STEP2 rsp:" + rsp);
        } catch (Exception e) {
            // Any exception overwrites whatever status had been reached so far.
            info.status = -4;
            Logger.error("requestHuaweiRouterInfo exception:" + e);
        }
        Logger.info("requestHuaweiRouterInfo info:" + info);
        return info;
    }

    /**
     * 上报路由器日志，返回路由器的 errcode，或:
     * <pre>
     *      -777003: 未连接WiFi
     *      -777004: 未获取到网关地址
     *      -777005: status 为 0
     *      -777006: 上报结果返回为空
     *      -777007: 上报结果中没有 errcode
     *      -777008: 上报路由器日志时发生异常
     *      -777009: status 为 -5
     * </pre>
     */
    public static int reportRouterLogs(Context context, int status, String logs) {
        // Both status checks run before any network access, so these codes never depend on Wi-Fi
        // state.
        if(status == 0) {
            return -777005;
        }
        if(status == -5) {
            return -777009;
        }
        try {
            String rsp;
            boolean connWiFi = NetworkUtils2.isWifiConnected(context);
            if(!connWiFi) {
                return -777003;
            }
            String gatewayIP = WifiUtil.getGatewayIp(context);
            if(!StringUtils2.isValidIp(gatewayIP)) {
                return -777004;
            }
            // 执行上报操作
            String step = "?version=1&sender=1&action=" + logs;
            // The logs string becomes the action query value after the fixed version and sender
            // parameters.
            String url = buildUrl(gatewayIP, "/api/dfx/externalEvents") + step;
            final int requestTimeout = 1000;
            rsp = new String(HttpUtils.get(url, requestTimeout));
            if(TextUtils.isEmpty(rsp)) {
                return -777006;
            }
            JSONObject jsonObj = new JSONObject(rsp);
            Logger.info("reportHuaweiRouterLogs STEP3 req:"+url+", rsp:"+jsonObj.toString());
            // A response without errcode gives -777007; any router errcode, including 0, is
            // returned unchanged.
            return jsonObj.optInt("errcode", -777007);
        } catch (Exception e) {
            Logger.error("reportHuaweiRouterLogs exception:" + e);
        }
        // Reached only through the catch, because every path in the try returns.
        return -777008;
    }

    private static String buildUrl(String gatewayIP, String path) {
        return "http://" + gatewayIP + path;
    }

    public static class RouterInfo {

        public int status;
        public String vendor;
        public String routerId;
        public String active;
        public String errReason;

        public RouterInfo() {
            status = -1;
            routerId = "-1";
            vendor = "-1";
            active = "-1";
            errReason = "-1";
        }

        public String summary() {
            // With the constructor defaults this gives "-1##-1##-1##-1".
            return routerId+ "##" + vendor + "##" + active + "##" + errReason;
        }

        @Override public String toString() {
            // The status is labelled marker and routerId is labelled id in this output.
            return "{" +
                    "marker=" + status +
                    ", vendor='" + vendor + '\'' +
                    ", id='" + routerId + '\'' +
                    ", active='" + active + '\'' +
                    ", errReason='" + errReason + '\'' +
                    '}';
        }
    }
}
