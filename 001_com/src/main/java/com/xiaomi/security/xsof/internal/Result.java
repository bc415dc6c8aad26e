/*
 * Contract for anything that reports a Status, which Response reads to derive its status code.
 */
package com.xiaomi.security.xsof.internal;

public interface Result {
    Status getStatus();
}
