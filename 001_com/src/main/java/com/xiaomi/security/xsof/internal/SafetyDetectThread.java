/*
 * A single shared instance carries a public HandlerThread field, which stays null until some
 * caller assigns it.
 */
package com.xiaomi.security.xsof.internal;

import android.os.HandlerThread;

/** The one background thread that talks to the service; its thread is made on first use. */
public class SafetyDetectThread {
    public static final SafetyDetectThread instance = new SafetyDetectThread();
    public HandlerThread handlerThread;
}
