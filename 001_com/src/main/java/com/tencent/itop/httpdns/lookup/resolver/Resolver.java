/*
 * Maps one host name to a result of its own subtype of DnsResult.
 */
package com.tencent.itop.httpdns.lookup.resolver;

import com.tencent.itop.httpdns.lookup.resolver.common.DnsResult;

/**
 * 域名解析器
 */
public interface Resolver<T extends DnsResult> {
    T resolve(String host);
}
