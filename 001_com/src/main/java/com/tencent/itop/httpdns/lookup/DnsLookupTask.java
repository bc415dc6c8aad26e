/*
 * Resolves one host through local DNS and HttpDns, keeping both answers and their merge for
 * reporting. run first checks DnsCache. On a hit it uses the cached HttpDns answer, queries local
 * DNS only on a dual-stack network, and merges with mergeCached. On a miss it runs both resolvers
 * in parallel QueryTasks, waits on a shared latch up to the configured timeout, and merges
 * whatever arrived. toMap and getIps return placeholders until run has finished, so run must be
 * called first.
 */
package com.tencent.itop.httpdns.lookup;

import android.text.TextUtils;

import com.tencent.itop.httpdns.base.HttpDnsException;
import com.tencent.itop.httpdns.base.NetworkUtils;
import com.tencent.itop.httpdns.base.log.Logger;
import com.tencent.itop.httpdns.base.thread.ThreadPools;
import com.tencent.itop.httpdns.lookup.config.DnsConfig;
import com.tencent.itop.httpdns.lookup.resolver.common.DnsResultMerger;
import com.tencent.itop.httpdns.lookup.resolver.common.MergedDnsResult;
import com.tencent.itop.httpdns.lookup.resolver.http.HttpDnsResolver;
import com.tencent.itop.httpdns.lookup.resolver.http.HttpDnsResult;
import com.tencent.itop.httpdns.lookup.resolver.local.LocalDnsResolver;
import com.tencent.itop.httpdns.lookup.resolver.local.LocalDnsResult;
import com.tencent.itop.httpdns.lookup.stats.TimedResolver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * DNS解析任务
 */
public final class DnsLookupTask implements Runnable {

    /**
     * "0" marks a missing host; run then returns at once and the task stays unfinished.
     */
    private String host = "0";

    /**
     * Empty defaults stand in for resolvers that fail or time out, so merging and reporting do not
     * see null.
     */
    private LocalDnsResult ldnsResult = LocalDnsResult.empty();
    private HttpDnsResult hdnsResult = HttpDnsResult.empty();

    private MergedDnsResult dnsResult = null;

    private TimedResolver<LocalDnsResult> ldnsQuery;
    private TimedResolver<HttpDnsResult> hdnsQuery;

    private boolean isFinished = false;
    private boolean isFromCache = false;

    DnsLookupTask(String host) {
        if (!TextUtils.isEmpty(host)) {
            this.host = host;
        }
        this.ldnsQuery = new TimedResolver<>(new LocalDnsResolver());
        try {
            this.hdnsQuery = new TimedResolver<HttpDnsResult>(new HttpDnsResolver());
        } catch (HttpDnsException e) {
            // without an HttpDns server only local DNS answers
            this.hdnsQuery = new TimedResolver<>(null);
        }
    }

    private String getLdnsIp() {
        if ("0".equals(ldnsResult.getIpv4()) && "0".equals(ldnsResult.getIpv6()))
            return "";
        return ldnsResult.getIpv4() + "," + ldnsResult.getIpv6();
    }

    private String getHdnsIp() {
        return hdnsResult.getIp();
    }

    /**
     * Returns an empty map before run finishes. Otherwise it returns nine fields, with the cost
     * times taken from the timed resolvers and ttl and clientIP taken from the HttpDns answer.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>(9);
        if (!isFinished) {
            return map;
        }
        map.put("domain", host);
        map.put("dns", dnsResult.toString());
        map.put("isCache", String.valueOf(isFromCache));
        map.put("ldns_ip", getLdnsIp());
        map.put("ldns_time", String.valueOf(ldnsQuery.costTime));
        map.put("hdns_ip", getHdnsIp());
        map.put("ttl", String.valueOf(hdnsResult.ttl));
        map.put("clientIP", hdnsResult.clientIp);
        map.put("hdns_time", String.valueOf(hdnsQuery.costTime));
        return map;
    }

    /**
     * Before completion both entries are "0", the same pair HttpDns returns on failure.
     */
    public String[] getIps() {
        if (!isFinished) {
            return new String[]{"0", "0"};
        }
        return dnsResult.getIps();
    }

    @Override
    public void run() {
        // no host given
        if("0".equals(host))
            return ;

        // A null result means no cached answer, either never stored or already expired.
        this.hdnsResult = DnsCache.get(host);
        // 如果HttpDns的缓存是存在并且未过期放回缓存，否则异步去请求dns解析，并返回ldns解析结果
        if (hdnsResult != null) {
            Logger.debug("HttpDns cache hit.");
            //cur support ipv4 and ipv6
            if(3 == NetworkUtils.getIpStack()){
                Logger.debug("Cur network stack is dual stack");
                this.ldnsResult = ldnsQuery.resolve(host);
            }
            this.dnsResult = DnsResultMerger.mergeCached(ldnsResult, hdnsResult);
            isFinished = true;
            isFromCache = true;
            return;
        }

        // Resets the null from the cache miss so the merge below always gets an object.
        this.hdnsResult = HttpDnsResult.empty();

        // Has a count of two, one for each QueryTask, and each task counts down once when it
        // finishes.
        CountDownLatch latch = new CountDownLatch(2);
        QueryTask<LocalDnsResult> ldnsTask = new QueryTask<LocalDnsResult>(latch
                , ldnsQuery, host);
        QueryTask<HttpDnsResult> hdnsTask = new QueryTask<HttpDnsResult>(latch
                , hdnsQuery, host);
        ThreadPools.worker.execute(ldnsTask);
        ThreadPools.worker.execute(hdnsTask);

        boolean isTimeout = true;
        try {
            // await returns false when the timeout passes. An interrupt leaves isTimeout true, so
            // it is treated the same way.
            isTimeout = !latch.await(DnsConfig.getTimeout()
                    , TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            //ignore
        }
        // 如果超时，则将两个解析任务的耗时记为超时时间
        if (isTimeout) {
            // Both cost times are set to the timeout, even if one resolver had already finished.
            ldnsQuery.costTime = DnsConfig.getTimeout();
            hdnsQuery.costTime = DnsConfig.getTimeout();
        }

        // 使用解析任务的解析结果，否则使用默认的解析结果
        LocalDnsResult tmpLdnsResult = ldnsTask.result;
        // A null result from a task keeps the empty default set earlier.
        if (tmpLdnsResult != null) {
            ldnsResult = tmpLdnsResult;
        }
        HttpDnsResult tmpHdnsResult = hdnsTask.result;
        if (tmpHdnsResult != null) {
            this.hdnsResult = tmpHdnsResult;
        }

        this.dnsResult = DnsResultMerger.merge(ldnsResult
                , hdnsResult);
        isFinished = true;
        isFromCache = false;
    }
}
