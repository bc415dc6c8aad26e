package com.belmeno.tgpatask.transceivertool.command.detectnet;

import com.belmeno.tgpatask.transceivertool.command.ProbeCommandTask;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traceroute to msg "host" with the system ping and a growing TTL (up to "maxHops", default 30):
 * each hop is the address that answered ("*" for none), until the host itself answers.
 */
public class TracertTask extends ProbeCommandTask {
    /**
     * Matches both "From x" and "from x". The character class also captures a trailing colon,
     * which hop removes.
     */
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]+)");

    public TracertTask(String name, long taskId, String type, Map<String, String> msg, String taskScene) {
        super(name, taskId, type, msg, taskScene);
    }

    @Override
    public boolean checkParamValid() {
        int maxHops = intParam("maxHops", 30);
        // maxHops must be 1..64, with 30 used when it is missing or not a number.
        return data.get("host") != null && data.get("host").length() > 0 && maxHops >= 1 && maxHops <= 64;
    }

    @Override
    protected int probe() throws Exception {
        String ip = InetAddress.getByName(data.get("host")).getHostAddress();
        result.put("ip", ip);
        StringBuilder hops = new StringBuilder();
        int maxHops = intParam("maxHops", 30);
        for (int ttl = 1; ttl <= maxHops; ttl++) {
            String hop = hop(ip, ttl);
            hops.append(ttl).append(':').append(hop).append(' ');
            // The hop is compared with the resolved ip rather than the host name, so the stop also
            // works when the host is a name.
            if (ip.equals(hop)) {
                break;
            }
        }
        result.put("hops", hops.toString().trim());
        return ErrorCode.SUCCESS.getKey();
    }

    private String hop(String ip, int ttl) throws Exception {
        // Sends one packet (-c 1) with a one-second wait (-W 1) and the TTL set by -t, so each
        // silent hop costs about a second. Error output is merged into the output so that its
        // lines are read too.
        Process process = new ProcessBuilder("ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), ip)
                .redirectErrorStream(true).start();
        String hop = "*";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = FROM.matcher(line);
                if (m.find()) {
                    hop = m.group(1).replaceAll(":$", "");
                    break;
                }
            }
        }
        // Waiting after the output has been read ensures the process has ended before the next TTL
        // starts.
        process.waitFor();
        return hop;
    }
}
