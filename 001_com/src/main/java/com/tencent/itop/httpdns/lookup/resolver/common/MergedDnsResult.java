/*
 * Holds one IPv4 and one IPv6 string and never changes them; getIps returns a new array with IPv4
 * first, and toString joins the two with ';'.
 */
package com.tencent.itop.httpdns.lookup.resolver.common;

/**
 * 合并后的结果：一个 IPv4 和一个 IPv6，没有时为 "0"
 */
public final class MergedDnsResult extends DnsResult {
    private final String ipv4;
    private final String ipv6;

    MergedDnsResult(String ipv4, String ipv6) {
        this.ipv4 = ipv4;
        this.ipv6 = ipv6;
    }

    public String[] getIps() {
        return new String[]{ipv4, ipv6};
    }

    @Override
    public String toString() {
        return ipv4 + ";" + ipv6;
    }
}
