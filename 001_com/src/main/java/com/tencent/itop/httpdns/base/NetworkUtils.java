/*
 * Probes the device's network interfaces to learn which IP families it can reach, and returns a
 * bit mask without keeping any state.
 */
package com.tencent.itop.httpdns.base;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class NetworkUtils {

    /**
     * The address families of the device's interfaces: 1 for IPv4 only, 2 for IPv6 only, 3 for
     * both, 0 for none. Loopback and link-local addresses do not count.
     */
    public static int getIpStack() {
        int stack = 0;
        try {
            // The bits are ORed, so one usable IPv4 and one global IPv6 address give 1 | 2 = 3;
            // any exception, such as a null interface enumeration, keeps the bits found so far.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress()) {
                        continue;
                    }
                    if (address instanceof Inet4Address) {
                        stack |= 1;
                    } else if (address instanceof Inet6Address) {
                        stack |= 2;
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces to read
        }
        return stack;
    }
}
