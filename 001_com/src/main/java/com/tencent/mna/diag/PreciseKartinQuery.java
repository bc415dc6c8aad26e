/*
 * Collects stall diagnostics for one session: each accepted query pings the game server, the local
 * entry hop and two traced outward hops, adds network, signal, interface-counter and native
 * delay-detail fields to a new ReportBuilder and stores it. doReport later stamps every stored
 * report with the session-wide base fields and sends it, so maxnum is the total accepted by then.
 * Hop addresses are resolved once per network context and cached, and initLinkIp can pre-fill that
 * cache. Queries are throttled by a configured maximum count, a minimum interval and the reporting
 * flag.
 */
package com.tencent.mna.diag;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mna.base.config.ServerConfig;
import com.tencent.mna.base.runtime.AppContextHolder;
import com.tencent.mna.base.jni.NativeBridge;
import com.tencent.mna.base.report.ReportBuilder;
import com.tencent.mna.base.report.ReportEvent;
import com.tencent.mna.base.report.ReporterFactory;
import com.tencent.mna.base.utils.WifiUtil;
import com.tencent.mna.base.utils.StringUtils2;
import com.tencent.mna.base.utils.Logger;
import com.tencent.mna.base.utils.CellInfoUtil;
import com.tencent.mna.base.utils.NicStats;
import com.tencent.mna.base.utils.NetworkUtils2;
import com.tencent.mna.base.utils.DeviceInfoUtils;
import com.tencent.mna.base.utils.TraceUtil;
import com.tencent.mna.kartin.KartinHook;
import com.tencent.mna.router.huawei.HuaweiRouterHelper;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 精确卡顿询问类
 *
 */
public class PreciseKartinQuery {
    /**
     * Number of accepted queries; checked against the configured maximum and written as curnum and
     * maxnum.
     */
    private int queryCount = 0;

    /**
     * -1 means nothing accepted yet, which skips the minimum-interval check on the first call.
     */
    private long lastDiagTime = -1;

    private String pvpId = "";

    private String devId = "";

    /**
     * Derived from devId in the constructor and passed, cast to int, to the native delay-detail
     * call.
     */
    private long devKey = 0;

    private String mnaVer = "";

    private String gameVer = "";

    private String openId = "";

    private long origTime = 0;

    /**
     * Set once, on the first accepted query, to curTime minus pvpDurationTime; e.g. 100000 and
     * 40000 give "60000".
     */
    private String bornTime = "";

    /**
     * Keyed by network type, gateway, Wi-Fi MAC, cell and hop, so tracing runs only when a key is
     * not yet cached.
     */
    private Map<String, String> linkIpCache;

    private List<ReportBuilder> reports;

    private String serverIp = "";

    private int serverPort = 0;

    /**
     * True while doReport runs, so query refuses to add reports then.
     */
    private volatile boolean reporting = false;

    /**
     * Counters taken at construction; every query reports the difference up to now, so nic values
     * are cumulative since construction, not per query.
     */
    private NicStats.Snapshot netInfo;

    private int huaweiRouterMarker = -5;


    public PreciseKartinQuery(String pvpId, String devId, String mnaVer, String gameVer,
                              String openId, long origTime, String serverIp, int serverPort) {
        this.pvpId = pvpId;
        this.devId = devId;
        this.mnaVer = mnaVer;
        this.gameVer = gameVer;
        this.openId = openId;
        this.origTime = origTime;
        this.serverIp = serverIp;
        this.serverPort = serverPort;

        devKey = DeviceInfoUtils.getDevKey(devId);

        // Cache and list are created here, so the other methods assume them non-null.
        linkIpCache = new ConcurrentHashMap<>();
        reports = new Vector<>();
        netInfo = NicStats.snapshot();
        reporting = false;

        // This marker is passed to HuaweiRouterHelper.reportRouterLogs on each query until
        // setHuaweiRouterMarker replaces it.
        huaweiRouterMarker = -5;

    }

    /**
     * E.g. netType 4 and hop 1 give "4;<gateway>;<mac>;<pcell>;1"; the hops used are 0, 1 and -2.
     */
    private String buildCacheKey(int netType, String routerIp, String wmac, String pcell, int hop) {
        return netType + ";" + routerIp + ";" + wmac + ";" + pcell + ";" + hop;
    }

    /**
     * 初始化hop=1的linkip
     */
    public void initLinkIp(String out1Ip) {
        // A maximum of zero or less disables the feature; query then rejects every call too, since
        // queryCount starts at 0.
        if (ServerConfig.getPreciseKartinMaxNum() <= 0) {
            Logger.warn("PreciseKartinQuery:::[" + queryCount + "] initLinkIp failed, for switch close:" + ServerConfig.getPreciseKartinMaxNum());
            return;
        }
        long startTime = System.currentTimeMillis();
        Context ctx = AppContextHolder.getContext();
        int netType = NetworkUtils2.getNetType(ctx);
        String wmac = WifiUtil.getWifiMac(ctx);
        String routerIp = WifiUtil.getGatewayIp(ctx);
        String pcell = CellInfoUtil.getPcell(ctx);
        String inIp = getLinkIp(netType, routerIp, wmac, pcell, 0);
        // A valid caller-supplied address is stored as hop 1 without tracing; otherwise hop 1 is
        // traced and cached.
        if (StringUtils2.isValidIp(out1Ip)) {
            String key = buildCacheKey(netType, routerIp, wmac, pcell, 1);
            linkIpCache.put(key, out1Ip);
        } else {
            out1Ip = getLinkIp(netType, routerIp, wmac, pcell, 1);
        }
        String out2Ip = getLinkIp(netType, routerIp, wmac, pcell, -2);
        long elapse = (System.currentTimeMillis() - startTime);
        Logger.warn("PreciseKartinQuery:::initLinkIp inIp:" + inIp + ", outFirstIp:" + out1Ip + ", outLast2Ip:" + out2Ip + ", elapse:" + elapse);
    }

    /**
     * 触发精确卡顿检测，先收集数据，在doReport时上报
     */
    public void query(long curServTime, long pvpDurationTime, String triggerDelay, long curTime) {
        // Checks run as count limit, minimum interval, then reporting flag; only a call passing
        // all three changes any state.
        if (queryCount >= ServerConfig.getPreciseKartinMaxNum()) {
            Logger.warn("PreciseKartinQuery:::[" + queryCount + "] query failed, exceed max num:" + ServerConfig.getPreciseKartinMaxNum() + ", input:" + curServTime + "_" + pvpDurationTime + "_" + triggerDelay);
            return;
        }

        //两次检测之间需间隔最小秒数
        if (lastDiagTime != -1 && curTime - lastDiagTime < ServerConfig.getPreciseKartinMinSeconds() * 1000) {
            // E.g. with a 30 s minimum, last accepted at 100000 ms and curTime 120000 ms, 20000 <
            // 30000 rejects the call.
            Logger.warn("PreciseKartinQuery:::query failed, curTime:" + curTime + ", lastDiagTime:" + lastDiagTime + ", within min seconds:" + ServerConfig.getPreciseKartinMinSeconds() + ", input:" + curServTime + "_" + pvpDurationTime + "_" + triggerDelay);
            return;
        }

        if (reporting) {
            Logger.warn("PreciseKartinQuery:::query failed, curTime:" + curTime + ", for isReporting, input:" + curServTime + "_" + pvpDurationTime + "_" + triggerDelay);
            return;
        }

        // Fixed value reported as hwr_logs while the router-log switch is 0; otherwise
        // reportRouterLogs' result with the current marker.
        int hwrLogs = -777001;
        if (ServerConfig.getHuaweiRouterLogsSwitch() != 0) {
            hwrLogs = HuaweiRouterHelper.reportRouterLogs(AppContextHolder.getContext(), huaweiRouterMarker, "gather_logs");
        }
        if (ServerConfig.isKartinHookEnabled()) {
            KartinHook.onTrigger(String.valueOf(triggerDelay));
        }
        // Timer and count move only after every rejection check, so rejected calls neither use the
        // quota nor reset the interval.
        lastDiagTime = curTime;

        queryCount++;
        Logger.info("PreciseKartinQuery:::[" + queryCount + "] query call, curTime:" + curTime + ", input:" + curServTime + "_" + pvpDurationTime + "_" + triggerDelay);

        ReportBuilder report = ReporterFactory.create(ReportEvent.PRECISE_KARTIN);
        // Server clock minus local clock in ms, narrowed to int for the native call; a server 5000
        // ms ahead gives 5000.
        int serverOffset = (int) (curServTime - curTime);
        if (TextUtils.isEmpty(bornTime)) {
            bornTime = String.valueOf(curTime - pvpDurationTime);
        }

        Context ctx = AppContextHolder.getContext();
        int netType = NetworkUtils2.getNetType(ctx);
        report.add("net", String.valueOf(netType));
        report.add("signal", String.valueOf(NetworkUtils2.getSignalLevel(ctx, netType)));
        report.add("dbm", String.valueOf(NetworkUtils2.getDbm(ctx, netType)));
        report.add("hwr_logs", String.valueOf(hwrLogs));

        int traceCount = ServerConfig.getPingCount();
        // The same configured count is used for the three hop pings below.
        int serverNum = TraceUtil.ping(serverIp, traceCount);
        report.add("server_ip", serverIp + ":" + serverPort);
        report.add("server", String.valueOf(serverNum));
        //详细测速
        String lastestDelaysString = NativeBridge.getDelayDetail(
            StringUtils2.toIpValue(ServerConfig.getDiagnoseSpeedHost()),
            ServerConfig.getDiagnoseSpeedPort(), (int) devKey,
            ServerConfig.getDelayDetailCount(),
            ServerConfig.getDelayDetailRange(),
            serverOffset);
        report.add("detail", lastestDelaysString);

        // Measured from curTime, so it also covers the router-log call and server ping done before
        // the native call.
        long getDelayDetailElapse = System.currentTimeMillis() - curTime;
        Logger.info("PreciseKartinQuery:::[" + queryCount + "]" + ", getDelayDetail elapse:" + getDelayDetailElapse);
        report.add("curnum", String.valueOf(queryCount));

        report.add("diagtime", String.valueOf(curTime));
        report.add("curServTime", String.valueOf(curServTime));
        report.add("pvpDurationTime", String.valueOf(pvpDurationTime));
        report.add("triggerDelay", String.valueOf(triggerDelay));

        //干扰项
        String wmac = WifiUtil.getWifiMac(ctx);
        String pcell = CellInfoUtil.getPcell(ctx);
        report.add("wmac", wmac);
        report.add("pcell", pcell);
        report.add("nic", NicStats.format(NicStats.diff(netInfo, NicStats.snapshot())));
        //获取diagnoseSpeed
        report.add("diagnoseSpeed", ServerConfig.getDiagnoseSpeedHost() + ":" + ServerConfig.getDiagnoseSpeedPort());

        String exClientIp = ServerConfig.getExClientIp();
        report.add("ex_client_ip", exClientIp);
        //in_ip

        String routerIp = WifiUtil.getGatewayIp(ctx);
        report.add("router_ip", routerIp);

        // Hop lookups go through the cache, so only the first query in a network context pays for
        // tracing; later ones just ping cached addresses.
        String inIp = getLinkIp(netType, routerIp, wmac, pcell, 0);
        int inNum = TraceUtil.ping(inIp, traceCount);
        report.add("in_ip", inIp);
        report.add("in", String.valueOf(inNum));
        // out1_ip
        String outFirstIp = getLinkIp(netType, routerIp, wmac, pcell, 1);
        int outFirst = TraceUtil.ping(outFirstIp, traceCount);
        report.add("out_1_ip", outFirstIp);
        report.add("out_1", String.valueOf(outFirst));
        // out2_ip
        String outLast2Ip = getLinkIp(netType, routerIp, wmac, pcell, -2);
        int outLast2 = TraceUtil.ping(outLast2Ip, traceCount);
        report.add("out_2_ip", outLast2Ip);
        report.add("out_2", String.valueOf(outLast2));

        // Time after the delay-detail step, covering the context lookups and the three hop pings.
        long getCustomPingElapse = System.currentTimeMillis() - curTime - getDelayDetailElapse;
        Logger.info("PreciseKartinQuery:::[" + queryCount + "], pcell:" + pcell + ", ping elapse:" + getCustomPingElapse);
        // Network type is read again after the pings so the report shows whether it changed
        // meanwhile.
        report.add("end_net", String.valueOf(NetworkUtils2.getNetType(ctx)));

        boolean lbs = DeviceInfoUtils.isLocationEnabled(ctx);
        report.add("lbs", lbs ? "1" : "0");

        // The base fields are added after flush, inside doReport, so "maxnum" holds the count at
        // report time and is the same in every report.
        report.flush();
        // Only stored here; sending happens in doReport.
        reports.add(report);
    }

    private String getLinkIp(int netType, String routerIp, String wmac, String pcell, int hop) {
        String key = buildCacheKey(netType, routerIp, wmac, pcell, hop);
        String linkIp = linkIpCache.get(key);
        if (linkIp == null) {
            // Hop 0 is the gateway only on type 4 with a valid gateway address; otherwise it is
            // traced toward the server.
            if (hop == 0) {
                if (netType != 4 /* wifi net */ || !StringUtils2.isIpAddress(routerIp)) {
                    routerIp = TraceUtil.getInIp(serverIp, ServerConfig.getTraceConfig());
                }
                linkIp = routerIp;
                linkIpCache.put(key, linkIp);
            } else if (1 == hop) {
                linkIp = TraceUtil.getFirstOutIp(serverIp, ServerConfig.getTraceConfig());
                linkIpCache.put(key, linkIp);
            } else {
                // Any hop other than 0 and 1 resolves the second-to-last outward hop.
                linkIp = TraceUtil.getLastSecondOutIp(serverIp, ServerConfig.getTraceConfig());
                linkIpCache.put(key, linkIp);
            }
            Logger.debug("PreciseKartinQuery:::getLinkIp key:" + key + ", ip:[" + linkIp + "], traceTarget:" + TraceUtil.getTraceTarget(serverIp, ServerConfig.getTraceConfig()));
        } else {
            Logger.info("PreciseKartinQuery:::getLinkIp from cache key:" + key + ", ip:" + linkIp);
        }
        return linkIp;
    }

    /**
     * Called only from doReport, after each report was flushed in query, so these values are those
     * at report time.
     */
    private void addBaseFields(ReportBuilder report) {
        if (report == null) {
            return;
        }
        report.add("maxnum", String.valueOf(queryCount));
        report.add("pvpid", pvpId);
        report.add("devid", devId);
        report.add("devkey", String.valueOf(devKey));
        report.add("mnaver", mnaVer);
        report.add("gamever", gameVer);
        report.add("openid", openId);
        report.add("origtime", String.valueOf(origTime));
        // bornTime is empty only if no query was accepted, and then there are no reports to stamp.
        report.add("borntime", String.valueOf(bornTime));
    }

    /**
     * Only queries made after this call use the new marker, since each query reads it when
     * gathering router logs.
     */
    public void setHuaweiRouterMarker(int marker) {
        huaweiRouterMarker = marker;
        Logger.debug("PreciseKartinQuery:::setHuaweiRouterMarker:" + marker);
    }

    /**
     * 上报综合数据
     */
    public void doReport() {
        // Same switch as initLinkIp: with a maximum of zero or less, stored reports stay unsent.
        if (ServerConfig.getPreciseKartinMaxNum() <= 0) {
            Logger.warn("PreciseKartinQuery:::[" + queryCount + "] doReport failed, for switch close:" + ServerConfig.getPreciseKartinMaxNum());
            return;
        }
        reporting = true;
        Logger.warn("PreciseKartinQuery:::doReport num:" + reports.size());
        // Holding the Vector's lock keeps concurrent adds from query out during iteration.
        synchronized (reports) {
            for (ReportBuilder report : reports) {
                addBaseFields(report);
                report.report();
            }
        }
        reporting = false;
    }
}
