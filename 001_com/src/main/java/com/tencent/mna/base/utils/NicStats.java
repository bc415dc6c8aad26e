/*
 * Measures device-wide traffic over a period: take a snapshot before and after, subtract them with
 * diff, and print the result with format.
 */
package com.tencent.mna.base.utils;

import android.net.TrafficStats;

/**
 * 网卡流量统计
 */
public class NicStats {
    public static class Snapshot {
        public final long rxBytes;
        public final long txBytes;

        Snapshot(long rxBytes, long txBytes) {
            this.rxBytes = rxBytes;
            this.txBytes = txBytes;
        }
    }

    public static Snapshot snapshot() {
        return new Snapshot(TrafficStats.getTotalRxBytes(), TrafficStats.getTotalTxBytes());
    }

    public static Snapshot diff(Snapshot from, Snapshot to) {
        // For example, going from 1000 received and 200 sent bytes to 1500 and 260 gives 500 and
        // 60, which format prints as "500_60".
        return new Snapshot(to.rxBytes - from.rxBytes, to.txBytes - from.txBytes);
    }

    /** "rx_tx" in bytes. */
    public static String format(Snapshot s) {
        return s.rxBytes + "_" + s.txBytes;
    }
}
