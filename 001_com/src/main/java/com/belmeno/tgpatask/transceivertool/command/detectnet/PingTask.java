/*
 * Resolves the host once, runs the native ping against that address and turns its
 * semicolon-separated round-trip text into statistics. Empty tokens and "-1.000" count as lost
 * replies; every other token counts as received.
 */
package com.belmeno.tgpatask.transceivertool.command.detectnet;

import com.belmeno.tgpatask.transceivertool.command.ProbeCommandTask;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.cpp.NativeManager;

import java.net.InetAddress;
import java.util.Locale;
import java.util.Map;

/**
 * Pings msg "host" "count" times (default 4, "interval" ms apart, "timeout" ms each) and reports
 * min/avg/max round trip and loss in percent.
 */
public class PingTask extends ProbeCommandTask {

    public PingTask(String name, long taskId, String type, Map<String, String> msg, String taskScene) {
        super(name, taskId, type, msg, taskScene);
    }

    @Override
    public boolean checkParamValid() {
        // Keeping count within 1..100 also keeps the loss-rate division below from dividing by
        // zero.
        return data.get("host") != null && data.get("host").length() > 0 && intParam("count", 4) >= 1 && intParam("count", 4) <= 100;
    }

    @Override
    protected int probe() throws Exception {
        int count = intParam("count", 4);
        // An unknown host throws here, and the task reports -17; so does a token that parseFloat
        // cannot read.
        String ip = InetAddress.getByName(data.get("host")).getHostAddress();
        result.put("ip", ip);
        String raw = NativeManager.getInstance().ping(ip, new byte[32], count, intParam("interval", 100), intParam("timeout", 1000));
        if (raw == null) {
            return ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
        }
        float min = 0, max = 0, sum = 0;
        int received = 0;
        for (String token : raw.split(";")) {
            // Lost replies are skipped, so they show up only in the loss rate.
            if (token.isEmpty() || token.equals("-1.000")) {
                continue;
            }
            float rtt = Float.parseFloat(token);
            // The first reply sets min. max starts at 0, so when no reply arrives all three times
            // report 0.000.
            min = received == 0 ? rtt : Math.min(min, rtt);
            max = Math.max(max, rtt);
            sum += rtt;
            received++;
        }
        result.put("raw_info", raw.replace(';', ' ').trim());
        result.put("min_rtt", String.format(Locale.ENGLISH, "%.3f", min));
        result.put("max_rtt", String.format(Locale.ENGLISH, "%.3f", max));
        result.put("avg_rtt", String.format(Locale.ENGLISH, "%.3f", received == 0 ? 0 : sum / received));
        // This is an integer percent, truncated. With count 3 and raw "12.5;-1.000;14.5", received
        // is 2, giving min 12.500, max 14.500, avg 13.500 and loss (3-2)*100/3 = 33.
        result.put("pkg_loss_rate", String.valueOf((count - received) * 100 / count));
        return ErrorCode.SUCCESS.getKey();
    }
}
