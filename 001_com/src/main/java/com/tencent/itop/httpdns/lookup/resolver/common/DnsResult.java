package com.tencent.itop.httpdns.lookup.resolver.common;

/**
 * 解析结果的基类
 */
public abstract class DnsResult {
}
