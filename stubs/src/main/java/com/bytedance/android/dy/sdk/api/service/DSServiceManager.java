/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): looks up a named service of the vendor's plug-in.
 */
package com.bytedance.android.dy.sdk.api.service;

public class DSServiceManager {
    public static DSServiceRef get(String name) {
        return new DSServiceRef(name);
    }
}
