/*
 * A checked exception that carries only a message, with no cause.
 */
package com.tencent.itop.httpdns.base;

/**
 * 解析器无法创建时抛出
 */
public final class HttpDnsException extends Exception {
    public HttpDnsException(final String message) {
        super(message);
    }
}
