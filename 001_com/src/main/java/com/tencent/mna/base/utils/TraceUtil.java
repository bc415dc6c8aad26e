/*
 * Measures latency with reachability probes and finds the hops of a route by running the system
 * ping with a growing TTL. trace is the shared engine, and each of getInIp, getFirstOutIp and
 * getLastSecondOutIp runs a full trace of its own, so asking for all three costs three traces.
 * Failures never throw; they end as LOST, an empty string or a shorter hop list.
 */
package com.tencent.mna.base.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时延探测与路由追踪；追踪用系统 ping 的 TTL，逐跳取回应的地址
 */
public class TraceUtil {
    /** Returned by ping when no probe was answered. */
    public static final int LOST = 10000;

    private static final Pattern FROM = Pattern.compile("[Ff]rom (\\d+\\.\\d+\\.\\d+\\.\\d+)");

    public static class TraceConfig {
        public int maxHops = 16;
        public int timeoutSeconds = 1;
        /** Traced instead of the game server when set. */
        public String target = "";
    }

    /**
     * The mean round trip in ms of count probes, or LOST when none was answered.
     */
    public static int ping(String ip, int count) {
        if (TextUtils.isEmpty(ip)) {
            return LOST;
        }
        long total = 0;
        int answered = 0;
        for (int i = 0; i < count; i++) {
            try {
                long start = System.currentTimeMillis();
                // Each probe waits up to one second, and an unanswered probe adds nothing, so the
                // mean covers answered probes only; for example 20 ms and 40 ms answered out of 3
                // probes gives 30.
                if (InetAddress.getByName(ip).isReachable(1000)) {
                    total += System.currentTimeMillis() - start;
                    answered++;
                }
            } catch (Exception e) {
                Logger.debug("TraceUtil ping " + ip + " failed:" + e);
            }
        }
        return answered == 0 ? LOST : (int) (total / answered);
    }

    public static String getTraceTarget(String serverIp, TraceConfig config) {
        return TextUtils.isEmpty(config.target) ? serverIp : config.target;
    }

    /** The first hop: the router that the device sends through. */
    public static String getInIp(String serverIp, TraceConfig config) {
        List<String> hops = trace(getTraceTarget(serverIp, config), config);
        return hops.isEmpty() ? "" : hops.get(0);
    }

    /** The first hop with a public address. */
    public static String getFirstOutIp(String serverIp, TraceConfig config) {
        for (String hop : trace(getTraceTarget(serverIp, config), config)) {
            // Hops that gave no answer ("") and private addresses are skipped, leaving the first
            // public router on the path.
            if (StringUtils2.isValidIp(hop) && !isPrivate(hop)) {
                return hop;
            }
        }
        return "";
    }

    /** The hop before the target. */
    public static String getLastSecondOutIp(String serverIp, TraceConfig config) {
        List<String> hops = trace(getTraceTarget(serverIp, config), config);
        // When the target was reached this is the last router before it; with fewer than two hops
        // there is none.
        return hops.size() < 2 ? "" : hops.get(hops.size() - 2);
    }

    private static boolean isPrivate(String ip) {
        int v = StringUtils2.toIpValue(ip);
        int a = (v >>> 24) & 0xff;
        int b = (v >>> 16) & 0xff;
        return a == 10 || a == 127 || (a == 172 && b >= 16 && b < 32) || (a == 192 && b == 168)
                || (a == 100 && b >= 64 && b < 128);
    }

    /** The answering address of each hop ("" where none answered), ending at the target. */
    private static List<String> trace(String target, TraceConfig config) {
        List<String> hops = new ArrayList<>();
        if (TextUtils.isEmpty(target)) {
            return hops;
        }
        try {
            for (int ttl = 1; ttl <= config.maxHops; ttl++) {
                // One single-probe ping per TTL; the router where the TTL runs out reports from
                // its own address, and that address is read from the output.
                Process p = new ProcessBuilder("ping", "-c", "1", "-W", String.valueOf(config.timeoutSeconds),
                        "-t", String.valueOf(ttl), target).redirectErrorStream(true).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String hop = "";
                boolean reached = false;
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher m = FROM.matcher(line);
                    if (m.find()) {
                        hop = m.group(1);
                        // Either an echo reply line or a reply from the target's own address ends
                        // the trace; otherwise the next TTL is tried.
                        reached = line.contains("bytes from") || hop.equals(target);
                        break;
                    }
                }
                reader.close();
                p.destroy();
                // A hop is added even when it is empty, which keeps each list index equal to its
                // TTL minus one.
                hops.add(hop);
                if (reached) {
                    break;
                }
            }
        } catch (Exception e) {
            // A ping that fails to start ends the loop and keeps the hops found so far.
            Logger.debug("TraceUtil trace " + target + " failed:" + e);
        }
        return hops;
    }
}
