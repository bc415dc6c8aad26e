/*
 * Keeps HttpDns answers per host in a concurrent map and removes each one after three quarters of
 * its TTL. put stores a valid result and schedules an ExpiryTask on the shared scheduler. The same
 * task is recorded in pendingExpiry so clear can cancel outstanding removals. Changes to
 * pendingExpiry from put and clear run as scheduler tasks, while each ExpiryTask removes itself
 * from the list when it fires.
 */
package com.tencent.itop.httpdns.lookup;

import android.text.TextUtils;

import com.tencent.itop.httpdns.base.log.Logger;
import com.tencent.itop.httpdns.base.thread.ThreadPools;
import com.tencent.itop.httpdns.lookup.resolver.http.HttpDnsResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HttpDns的缓存类
 */
public final class DnsCache {

    private final static Map<String, HttpDnsResult> cache = new ConcurrentHashMap<>();

    // save kill task to be collect
    private final static List<Runnable> pendingExpiry = new ArrayList<Runnable>();

    /**
     * Stores nothing and returns false for an empty host or for a result that
     * HttpDnsResult.isValid rejects.
     */
    static boolean put(String host, HttpDnsResult value) {
        if (!TextUtils.isEmpty(host) && HttpDnsResult.isValid(value)) {
            cache.put(host, value);
            // save expiry task
            final ExpiryTask expiryTask = new ExpiryTask(host);
            ThreadPools.scheduler.execute(new Runnable() {
                @Override
                public void run() {
                    pendingExpiry.add(expiryTask);
                }
            });
            ThreadPools.scheduler.schedule(expiryTask
                    , ttlToMillis(value.ttl));
            return true;
        }

        return false;
    }

    static HttpDnsResult get(String host) {
        return cache.get(host);
    }

    /**
     * The map empties at once, but cancelling the pending removals happens later on the scheduler.
     */
    public static void clear() {
        Logger.debug("Cache clean.");
        cache.clear();

        ThreadPools.scheduler.execute(new Runnable() {
            @Override
            public void run() {
                for (Runnable expiryTask : pendingExpiry) {
                    ThreadPools.scheduler.cancel(expiryTask);
                }
                pendingExpiry.clear();
            }
        });
    }

    // 缓存时长为TTL的0.75倍，单位为毫秒
    private static long ttlToMillis(long ttl) {
        // Example: a ttl of 120 gives 120 * 0.75 * 1000 = 90000 ms, and the cast drops any
        // fraction.
        return (long) (ttl * 0.75 * 1000);
    }

    private static class ExpiryTask implements Runnable {

        private String host;

        public ExpiryTask(String host) {
            this.host = host;
        }

        @Override
        public void run() {
            // Removes the host whether or not it was stored again since this task was scheduled.
            if (!TextUtils.isEmpty(host)) {
                Logger.debug("Remove cache of %s which is expired."
                        , host);
                cache.remove(host);
            }

            pendingExpiry.remove(this);
        }
    }
}
