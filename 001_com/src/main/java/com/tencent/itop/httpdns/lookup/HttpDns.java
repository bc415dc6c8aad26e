package com.tencent.itop.httpdns.lookup;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.tencent.itop.httpdns.base.log.Logger;
import com.tencent.itop.httpdns.base.report.ReportManager;
import com.tencent.itop.httpdns.lookup.config.DnsConfig;
import com.tencent.itop.httpdns.lookup.stats.CommonReportInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 作为SDK的初始化入口
 */
public final class HttpDns {

    private static Context appContext;

    /**
     * Set only after context setup and report init have finished; volatile so that other threads
     * see the update.
     */
    public volatile static boolean initialized = false;


    /**
     * 初始化SDK的context对象，用于网络状态变化的监听，并设置是否是调试模式
     * 调试模式可以有更多的日志输出
     *
     * @param context 上下文，内部使用其application context
     * @param userId 帐号ID
     * @param isDebug 是否是调试模式，调试模式可以有更多的日志输出
     * @param accountType 用户帐号类型
     */
    public static void init(Context context
            , String userId
            , boolean isDebug
            , int accountType) {
        setupContext(context, userId, isDebug, accountType);
        // Mode 1 with sample rate -1; initWithMode passes mode 2 with the caller's rate.
        ReportManager.init(1
                , -1);
        initialized = true;
    }

    /**
     * 初始化SDK的context对象，用于网络状态变化的监听，并设置是否是调试模式
     * 调试模式可以有更多的日志输出
     *
     * @param context 上下文，内部使用其application context
     * @param userId 帐号ID
     * @param isDebug 是否是调试模式，调试模式可以有更多的日志输出
     * @param accountType 用户帐号类型
     * @param sampleRate 日志采样率
     */
    public static void initWithMode(Context context
            , String userId
            , boolean isDebug
            , int accountType
            , int sampleRate) {
        setupContext(context, userId, isDebug, accountType);
        ReportManager.init(2
                , sampleRate);
        initialized = true;
    }

    /**
     * 设置账号ID，用于初始化之后再行设置
     *
     * @param userId 帐号ID
     */
    public static void setUserId(String userId) {
        DnsConfig.updateUserId(userId);
    }

    /**
     * 通过传入的域名，返回能进行连接的IP，并完成域名解析结果的上报
     *
     * @param domain 要进行DNS解析的域名
     * @return 解析得到的IP，失败时为{"0", "0"}
     */
    public static String[] getHostByName(String domain) {
        // Until init has received a non-null context, every lookup returns {"0","0"}.
        if (appContext == null || TextUtils.isEmpty(domain))
            return new String[]{"0", "0"};
        try {
            String host = domain.trim();
            DnsLookupTask task = new DnsLookupTask(host);
            // Runs on the calling thread, so on a cache miss the call blocks for up to the DNS
            // timeout.
            task.run();
            reportResult(task.toMap());
            return task.getIps();
        } catch (Throwable t) {
            //ignore
        }
        // Any throwable, including one raised while reporting, ends here with {"0","0"}.
        return new String[]{"0", "0"};
    }

    private static void setupContext(Context context
            , String userId
            , boolean isDebug
            , int accountType) {
        // A null context skips receiver registration and later lookups fail. The receiver is
        // registered once per application context, so a second init adds none.
        if (context != null && context.getApplicationContext() != appContext) {
            appContext = context.getApplicationContext();
            appContext.registerReceiver(new NetworkChangeReceiver()
                    , new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }

        // Debug lowers the log threshold; false leaves the current level unchanged.
        if (isDebug) {
            Logger.setMinLevel(3);
        }

        DnsConfig.setUserId(userId);
        DnsConfig.setAccountType(accountType);
    }

    /**
     * 上报解析结果信息
     *
     * @param field 上报协议字段
     */
    private static void reportResult(Map<String, String> field) {
        // SDK未经初始化，不能获取到context，不上报数据
        if (appContext == null) {
            return;
        }
        if (field == null) {
            // A null map becomes an empty one, so the common fields are still reported.
            field = new HashMap<>();
        }
        CommonReportInfo reportInfo = new CommonReportInfo(appContext);
        // Common fields are added last and overwrite lookup fields with the same key.
        field.putAll(reportInfo.toMap());
        //打印这个字段内容
        for (Map.Entry<String, String> entry : field.entrySet()) {
            Logger.debug("%s: %s", entry.getKey(), entry.getValue());
        }
        ReportManager.report("MSDKGetHostByName", field);
    }
}
