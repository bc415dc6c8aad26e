/*
 * Holds the pair of system-DNS addresses, which never change; empty() gives "0" for both families,
 * the value that DnsResultMerger treats as absent.
 */
package com.tencent.itop.httpdns.lookup.resolver.local;

import com.tencent.itop.httpdns.lookup.resolver.common.DnsResult;

/**
 * 系统 DNS 的结果，没有时为 "0"
 */
public final class LocalDnsResult extends DnsResult {
    private final String ipv4;
    private final String ipv6;

    LocalDnsResult(String ipv4, String ipv6) {
        this.ipv4 = ipv4;
        this.ipv6 = ipv6;
    }

    public static LocalDnsResult empty() {
        return new LocalDnsResult("0", "0");
    }

    public String getIpv4() {
        return ipv4;
    }

    public String getIpv6() {
        return ipv6;
    }
}
