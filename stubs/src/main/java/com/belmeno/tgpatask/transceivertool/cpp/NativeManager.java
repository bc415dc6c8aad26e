/*
 * Stand-in for the transceiver SDK's native library (the JNI bridge NativeManager, whose .so with
 * its raw-socket ICMP ping is not in the tree). ping measures with what Java can do here,
 * InetAddress.isReachable per probe, and answers in the library's format: one round trip in ms
 * per probe, "%.3f", separated by ';', "-1.000" for a lost probe.
 */
package com.belmeno.tgpatask.transceivertool.cpp;

import java.net.InetAddress;
import java.util.Locale;

public class NativeManager {
    private static final NativeManager INSTANCE = new NativeManager();

    public static NativeManager getInstance() {
        return INSTANCE;
    }

    /** null when the address cannot be used. The payload only sets the probe size in the library. */
    public String ping(String ip, byte[] payload, int count, int intervalMs, int timeoutMs) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < count; i++) {
                long start = System.nanoTime();
                boolean reached = address.isReachable(timeoutMs);
                double rtt = (System.nanoTime() - start) / 1e6;
                sb.append(reached ? String.format(Locale.ENGLISH, "%.3f", rtt) : "-1.000").append(';');
                if (i + 1 < count && intervalMs > 0) {
                    Thread.sleep(intervalMs);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
