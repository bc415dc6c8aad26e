/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): a named service of the vendor's plug-in. The plug-in is absent, so a call finds no service and answers null.
 */
package com.bytedance.android.dy.sdk.api.service;

import android.util.Log;

public class DSServiceRef {
    private final String mName;

    DSServiceRef(String name) {
        mName = name;
    }

    public Object invoke(String method, Class<?> returnType, Object... args) {
        Log.w("DSServiceRef", "service " + mName + " is not loaded: " + method + " not called");
        return null;
    }
}
