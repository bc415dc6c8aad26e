/*
 * Plain holder of an app id and key, with public mutable fields and no checks.
 */
package com.xiaomi.security.xsof;

public class ClientConfig {
    public String appId;
    public String appKey;
}
