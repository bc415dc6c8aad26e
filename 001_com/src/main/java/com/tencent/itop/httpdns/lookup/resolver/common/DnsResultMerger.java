/*
 * Builds a MergedDnsResult from a local answer and an HTTP-DNS answer, one address per family;
 * both arguments must be non-null.
 */
package com.tencent.itop.httpdns.lookup.resolver.common;

import com.tencent.itop.httpdns.lookup.resolver.http.HttpDnsResult;
import com.tencent.itop.httpdns.lookup.resolver.local.LocalDnsResult;

/**
 * 合并本地与 HttpDns 的结果：每个地址族优先用 HttpDns 的，没有时用本地的
 */
public final class DnsResultMerger {

    public static MergedDnsResult merge(LocalDnsResult ldns, HttpDnsResult hdns) {
        return new MergedDnsResult(pick(hdns.ipv4, ldns.getIpv4()), pick(hdns.ipv6, ldns.getIpv6()));
    }

    /** A cached HTTP-DNS result merges the same way; local DNS is only asked on a dual-stack network. */
    public static MergedDnsResult mergeCached(LocalDnsResult ldns, HttpDnsResult hdns) {
        return merge(ldns, hdns);
    }

    private static String pick(String preferred, String fallback) {
        // A null or "0" from HTTP-DNS falls back: an HTTP-DNS ipv4 of "0" with a local ipv4 of A
        // gives A, and when both are "0" the merged value stays "0".
        return null == preferred || "0".equals(preferred) ? fallback : preferred;
    }
}
