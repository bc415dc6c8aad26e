/*
 * Holds at most one running PingMonitor for the process. start checks the parameters and fills in
 * defaults, stops any current monitor, then starts a new one; stop ends it. Both methods lock the
 * single instance, so a start and a stop cannot interleave.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;

/**
 * The game's latency monitor: pings param "host" every "freq" ms (default 1000) for "duration"
 * seconds (default 60). A new start replaces the running monitor.
 */
public class NetLatencyMonitor {
    private static final NetLatencyMonitor INSTANCE = new NetLatencyMonitor();
    private PingMonitor monitor;

    public static NetLatencyMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized int start(LocalTaskParam param, VmpCallback callback) {
        String host = param.param.get("host");
        int freq;
        int duration;
        try {
            // A present but non-numeric value, such as "fast", throws and is answered with the
            // invalid-task code before anything is stopped.
            freq = Integer.parseInt(param.param.containsKey("freq") ? param.param.get("freq") : "1000");
            duration = Integer.parseInt(param.param.containsKey("duration") ? param.param.get("duration") : "60");
        } catch (NumberFormatException e) {
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        // Limits: host of at least 4 characters, freq of at least 10 ms and duration of at least 1
        // s. Failing any one leaves a running monitor untouched.
        if (host == null || host.length() < 4 || freq < 10 || duration < 1) {
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        // stopMonitor only clears a flag, so the old thread may still send one last sample while
        // the new one starts.
        stop();
        monitor = new PingMonitor();
        monitor.startMonitor(host, duration, freq, param.cmd, callback);
        return ErrorCode.SUCCESS.getKey();
    }

    public synchronized void stop() {
        if (monitor != null) {
            monitor.stopMonitor();
            monitor = null;
        }
    }
}
