/*
 * Holder for a process-wide instance field, a lock object and a thread-safe map of service
 * connections keyed by themselves, which works as a set.
 */
package com.xiaomi.security.xsof.internal;

import android.content.ServiceConnection;

import java.util.concurrent.ConcurrentHashMap;

/** The process's registry of bound service connections. */
public class ConnectionSupervisor {
    public static volatile ConnectionSupervisor instance;
    public static final Object lock = new Object();
    public final ConcurrentHashMap<ServiceConnection, ServiceConnection> connections =
            new ConcurrentHashMap<ServiceConnection, ServiceConnection>();
}
