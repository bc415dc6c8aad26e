/*
 * Runs one ping loop on its own thread and hands each sample to the callback. startMonitor sets
 * the flag and starts the thread. stopMonitor clears the flag, and the loop ends at its next
 * check, after any ping and sleep in progress. sample builds the JSON message and is also used by
 * UdpMonitor.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.cpp.NativeManager;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import org.json.JSONObject;

import java.net.InetAddress;

/**
 * Pings one address every freqMs for durationSec (until stopped) and hands each sample to the
 * callback as {"localTaskApi":{"code":0,"cmd":tag,"data":{"ip","rtt"}}}; rtt -1 for a lost probe.
 */
public class PingMonitor {
    /**
     * Volatile, so the loop thread sees the value that stopMonitor clears on another thread; the
     * loop also clears it when it ends on its own.
     */
    private volatile boolean running;

    public void startMonitor(final String host, final int durationSec, final int freqMs, final String tag, final VmpCallback callback) {
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The deadline is set before the name lookup, so a slow lookup counts against the
                // duration. The 1000L keeps durationSec * 1000 from overflowing int.
                long end = System.currentTimeMillis() + durationSec * 1000L;
                try {
                    // The name is resolved only once. A failure here ends the thread with a log
                    // line and no sample.
                    String ip = InetAddress.getByName(host).getHostAddress();
                    while (running && System.currentTimeMillis() < end) {
                        long start = System.currentTimeMillis();
                        // The last argument is freqMs clamped to 1..1000, so freq 250 gives 250
                        // and freq 5000 gives 1000. Only the text before the first ';' of the
                        // answer is kept, and a null answer is sent as "-1.000".
                        String rtt = NativeManager.getInstance().ping(ip, new byte[16], 1, 0, Math.max(1, Math.min(freqMs, 1000)));
                        sample(callback, tag, ip, rtt == null ? "-1.000" : rtt.split(";")[0]);
                        // Sleeps for the rest of the period, so each probe starts about freqMs
                        // after the last: with freq 1000 and a 120 ms probe it sleeps 880 ms. A
                        // probe longer than the period means no sleep.
                        Thread.sleep(Math.max(0, freqMs - (System.currentTimeMillis() - start)));
                    }
                } catch (Exception e) {
                    LogUtil.e(ConfigConsts.LOG_TAG, "PingMonitor " + host + " " + e);
                }
                // Reached at the deadline, after a stop, or after an exception.
                running = false;
            }
        }).start();
    }

    public void stopMonitor() {
        running = false;
    }

    /**
     * Logs every sample even without a callback. JSON and callback exceptions are logged here and
     * never reach the probe loop.
     */
    static void sample(VmpCallback callback, String cmd, String ip, String rtt) {
        LogUtil.i(ConfigConsts.LOG_TAG, "monitor " + ip + " rtt " + rtt);
        if (callback == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject().put("ip", ip).put("rtt", rtt);
            // code is always 0 and msg always empty, lost probes included; only rtt marks a loss.
            JSONObject api = new JSONObject().put("code", 0).put("msg", "").put("cmd", cmd).put("data", data);
            callback.notifySystemInfo(new JSONObject().put("localTaskApi", api).toString());
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, "monitor callback " + e);
        }
    }
}
