/*
 * Wraps another resolver and records in the public costTime field how many wall-clock milliseconds
 * its last resolve call took; with a null inner resolver it returns null.
 */
package com.tencent.itop.httpdns.lookup.stats;

import com.tencent.itop.httpdns.lookup.resolver.Resolver;
import com.tencent.itop.httpdns.lookup.resolver.common.DnsResult;

/**
 * 记录解析耗时（毫秒）的解析器；没有解析器时结果为 null
 */
public final class TimedResolver<T extends DnsResult> implements Resolver<T> {

    private final Resolver<T> resolver;

    public long costTime;

    public TimedResolver(Resolver<T> resolver) {
        this.resolver = resolver;
    }

    @Override
    public T resolve(String host) {
        long start = System.currentTimeMillis();
        T result = null == resolver ? null : resolver.resolve(host);
        costTime = System.currentTimeMillis() - start;
        return result;
    }
}
