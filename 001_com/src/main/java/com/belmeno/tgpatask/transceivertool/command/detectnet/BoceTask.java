/*
 * Measures name resolution and TCP connect time separately, timing each step with
 * currentTimeMillis.
 */
package com.belmeno.tgpatask.transceivertool.command.detectnet;

import com.belmeno.tgpatask.transceivertool.command.ProbeCommandTask;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

/**
 * Dial test: resolves msg "host" and opens a TCP connection to its "port" (default 80) within
 * "timeout" ms (default 3000); reports the DNS and connect times.
 */
public class BoceTask extends ProbeCommandTask {

    public BoceTask(String name, long taskId, String type, Map<String, String> msg, String taskScene) {
        super(name, taskId, type, msg, taskScene);
    }

    @Override
    public boolean checkParamValid() {
        int port = intParam("port", 80);
        // port must be 1..65535, with 80 used when it is missing or not a number; timeout is not
        // checked here.
        return data.get("host") != null && data.get("host").length() > 0 && port >= 1 && port <= 65535;
    }

    @Override
    protected int probe() throws Exception {
        long start = System.currentTimeMillis();
        InetAddress address;
        try {
            address = InetAddress.getByName(data.get("host"));
        } catch (Exception e) {
            // A failed lookup returns -10 instead of throwing, so it can be told apart from a
            // failed connect.
            return ErrorCode.ERROR_DATA_DNS_PARSE.getKey();
        }
        long dns = System.currentTimeMillis();
        result.put("ip", address.getHostAddress());
        result.put("dns_time", String.valueOf(dns - start));
        try (Socket socket = new Socket()) {
            // A refused or timed-out connect throws, and executeTask then reports -17. A timeout
            // of 0 waits without limit.
            socket.connect(new InetSocketAddress(address, intParam("port", 80)), intParam("timeout", 3000));
        }
        // Reached only after a successful connect; the socket is already closed at this point.
        result.put("connect_time", String.valueOf(System.currentTimeMillis() - dns));
        return ErrorCode.SUCCESS.getKey();
    }
}
