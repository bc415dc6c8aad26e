/*
 * Runs the process's UDP round-trip loop on a worker thread and reports each probe through
 * PingMonitor.sample. start checks the parameters, sets the running flag and puts a new thread in
 * worker. Each loop checks both the flag and that it is still the current worker. A new start
 * therefore retires an older loop at that loop's next check, while stop clears the flag for
 * whichever worker is running.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.model.NetworkData;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.NetUtil;

import java.net.InetAddress;
import java.util.List;

/**
 * The game's UDP monitor: sends "content" to "host":"port" every "freq" ms (default 1000) for
 * "duration" seconds (default 60) and hands each round trip to the callback (-1 when lost).
 */
public class UdpMonitor {
    private static final UdpMonitor INSTANCE = new UdpMonitor();
    /**
     * Shared by all workers: stop ends every loop, and each start sets it back to true.
     */
    private volatile boolean running;
    /**
     * Volatile, so an older thread sees that a later start has replaced it.
     */
    private volatile Thread worker;

    public static UdpMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized int start(final LocalTaskParam param, final VmpCallback callback) {
        final String host = param.param.get("host");
        final int port;
        final int freq;
        final int duration;
        try {
            // port has no default. A missing key means parseInt(null), which throws
            // NumberFormatException and gives the invalid-task code.
            port = Integer.parseInt(param.param.get("port"));
            freq = Integer.parseInt(param.param.containsKey("freq") ? param.param.get("freq") : "1000");
            duration = Integer.parseInt(param.param.containsKey("duration") ? param.param.get("duration") : "60");
        } catch (NumberFormatException e) {
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        final String content = param.param.containsKey("content") ? param.param.get("content") : "ping";
        // Limits: host of at least 4 characters, port 1..65535, freq of at least 10 ms, duration
        // of at least 1 s. A failure starts nothing and leaves any current worker running.
        if (host == null || host.length() < 4 || port < 1 || port > 65535 || freq < 10 || duration < 1) {
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        // Turns the flag back on after an earlier stop. Older loops still end through the worker
        // check.
        running = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // The 1000L keeps duration * 1000 from overflowing int; the deadline includes the
                // name lookup.
                long end = System.currentTimeMillis() + duration * 1000L;
                try {
                    String ip = InetAddress.getByName(host).getHostAddress();
                    // worker is assigned before worker.start(), so the new thread's first check
                    // finds itself.
                    while (running && worker == Thread.currentThread() && System.currentTimeMillis() < end) {
                        long start = System.currentTimeMillis();
                        // Sends one datagram per round and waits for its echo for freq or 1000 ms,
                        // whichever is smaller; freq 300 waits up to 300 ms. Since only one
                        // datagram is sent, the interval of 0 never applies.
                        List<NetworkData> result = NetUtil.sendUDPClient(ip, port, 1, content, Math.min(freq, 1000), 0);
                        // An empty list means sendUDPClient failed before sending. It is counted
                        // as lost, like a missed echo.
                        boolean ok = !result.isEmpty() && result.get(0).mResult;
                        PingMonitor.sample(callback, param.cmd, ip, ok ? String.valueOf(result.get(0).mRTT) : "-1");
                        // Sleeps for the rest of the period: freq 1000 and a 40 ms round trip give
                        // a 960 ms sleep.
                        Thread.sleep(Math.max(0, freq - (System.currentTimeMillis() - start)));
                    }
                } catch (Exception e) {
                    LogUtil.e(ConfigConsts.LOG_TAG, "UdpMonitor " + host + " " + e);
                }
            }
        });
        worker.start();
        return ErrorCode.SUCCESS.getKey();
    }

    /**
     * Needs no lock because it only writes the volatile flag. The current loop stops at its next
     * check.
     */
    public void stop() {
        running = false;
    }
}
