/*
 * Checks IPv4 text and runs UDP echo probes. sendUDPClient sends every datagram from one socket
 * and records each as a NetworkData, so callers get one result per send. They get fewer when the
 * socket or lookup fails.
 */
package com.belmeno.tgpatask.transceivertool.util;

import com.belmeno.tgpatask.transceivertool.model.NetworkData;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class NetUtil {
    private static final Pattern IPV4 = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isIPv4(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    /**
     * Sends count datagrams with the content to ip:port, intervalMs apart, and waits up to
     * timeoutMs for each echo. One entry per datagram.
     */
    public static List<NetworkData> sendUDPClient(String ip, int port, int count, String content, int timeoutMs, int intervalMs) {
        List<NetworkData> results = new ArrayList<>();
        try (DatagramSocket socket = new DatagramSocket()) {
            // Applies to each receive. A timeout throws SocketTimeoutException, which is caught
            // below as a lost probe.
            socket.setSoTimeout(timeoutMs);
            // A failure here, before any send, ends the method with an empty list.
            InetAddress address = InetAddress.getByName(ip);
            byte[] payload = content.getBytes("UTF-8");
            for (int i = 0; i < count; i++) {
                NetworkData data = new NetworkData();
                try {
                    long start = System.currentTimeMillis();
                    socket.send(new DatagramPacket(payload, payload.length, address, port));
                    // Room for 1500 bytes or the payload size, whichever is larger; a longer reply
                    // is cut to fit the buffer.
                    byte[] buffer = new byte[Math.max(payload.length, 1500)];
                    DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                    // Takes the first datagram that reaches the socket, from any sender.
                    socket.receive(reply);
                    // Milliseconds from send to reply: a send at 1000 and a reply at 1042 give 42.
                    data.mRTT = (int) (System.currentTimeMillis() - start);
                    data.mRawContent = new String(reply.getData(), 0, reply.getLength(), "UTF-8");
                    data.mResult = true;
                } catch (Exception e) {
                    data.mResult = false;
                }
                results.add(data);
                // No sleep follows the last datagram, so count 3 with interval 100 sleeps twice.
                if (i + 1 < count && intervalMs > 0) {
                    Thread.sleep(intervalMs);
                }
            }
        } catch (Exception e) {
            LogUtil.e("ENQSDK", "sendUDPClient " + e);
        }
        return results;
    }
}
