/*
 * Resolves through the system resolver with InetAddress.getAllByName, keeping the first address of
 * each family in the order returned.
 */
package com.tencent.itop.httpdns.lookup.resolver.local;

import com.tencent.itop.httpdns.base.log.Logger;
import com.tencent.itop.httpdns.lookup.resolver.Resolver;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

/**
 * 用系统 DNS 解析，取第一个 IPv4 和第一个 IPv6 地址
 */
public final class LocalDnsResolver implements Resolver<LocalDnsResult> {

    @Override
    public LocalDnsResult resolve(String host) {
        String ipv4 = "0";
        String ipv6 = "0";
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                // The "0" checks keep the first match for each family; later addresses of that
                // family are skipped.
                if (address instanceof Inet4Address && "0".equals(ipv4)) {
                    ipv4 = address.getHostAddress();
                } else if (address instanceof Inet6Address && "0".equals(ipv6)) {
                    ipv6 = address.getHostAddress();
                }
            }
        } catch (Exception e) {
            // A failed lookup is logged and still returns a result, with "0" for each family not
            // found.
            Logger.warn(e, "Local dns of %s failed.", host);
        }
        return new LocalDnsResult(ipv4, ipv6);
    }
}
