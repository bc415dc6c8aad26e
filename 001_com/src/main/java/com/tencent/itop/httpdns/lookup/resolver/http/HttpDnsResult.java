/*
 * An answer from HTTP-DNS that never changes after construction; "0" marks a missing family and
 * empty() marks a failed lookup.
 */
package com.tencent.itop.httpdns.lookup.resolver.http;

import com.tencent.itop.httpdns.lookup.resolver.common.DnsResult;

/**
 * HttpDns 服务的结果；ttl 单位为秒
 */
public final class HttpDnsResult extends DnsResult {
    public final String ipv4;
    public final String ipv6;
    public final long ttl;
    public final String clientIp;

    HttpDnsResult(String ipv4, String ipv6, long ttl, String clientIp) {
        this.ipv4 = ipv4;
        this.ipv6 = ipv6;
        this.ttl = ttl;
        this.clientIp = clientIp;
    }

    public static HttpDnsResult empty() {
        return new HttpDnsResult("0", "0", 0, "");
    }

    /** Valid when it holds an address and a positive ttl. */
    public static boolean isValid(HttpDnsResult result) {
        // For example, ipv4 "0" and ipv6 "0" with ttl 60 are invalid, and so is any address with
        // ttl 0.
        return null != result && result.ttl > 0 && !("0".equals(result.ipv4) && "0".equals(result.ipv6));
    }

    public String getIp() {
        if ("0".equals(ipv4) && "0".equals(ipv6)) {
            return "";
        }
        // Joins both values with a comma even when one of them is "0".
        return ipv4 + "," + ipv6;
    }
}
