/*
 * Runs one resolver for one host, usually on a worker thread. It stores the answer in result for
 * the owning DnsLookupTask, caches a valid HttpDns answer in DnsCache, and counts down the shared
 * latch.
 */
package com.tencent.itop.httpdns.lookup;

import android.text.TextUtils;

import com.tencent.itop.httpdns.base.log.Logger;
import com.tencent.itop.httpdns.lookup.resolver.Resolver;
import com.tencent.itop.httpdns.lookup.resolver.common.DnsResult;
import com.tencent.itop.httpdns.lookup.resolver.http.HttpDnsResult;

import java.util.concurrent.CountDownLatch;

/**
 * DNS解析任务
 */
public final class QueryTask<T extends DnsResult> implements Runnable {

    private CountDownLatch latch;
    private Resolver<T> source;

    //查询域名
    private String host;

    /**
     * Package-private so DnsLookupTask reads it directly; stays null when nothing was resolved.
     */
    T result = null;

    QueryTask(CountDownLatch latch, Resolver<T> source
            , String host) {
        this.latch = latch;
        this.source = source;
        this.host = host;
    }


    @Override
    public void run() {
        // Nothing to resolve: count down at once so the waiting task does not sit out its timeout.
        if (latch == null
                || source == null
                || TextUtils.isEmpty(host)) {
            if (latch != null) {
                latch.countDown();
            }
            return;
        }
        // If resolve throws, the countdown below never happens, and the waiting task falls back to
        // its timeout.
        result = source.resolve(host);
        if (result != null && (result instanceof HttpDnsResult)
                && HttpDnsResult.isValid((HttpDnsResult) result)) {
            Logger.debug("Cache httpDns.");
            // Only HttpDns answers are cached; local DNS results are never stored.
            DnsCache.put(host, (HttpDnsResult) result);
        }
        latch.countDown();
    }
}
