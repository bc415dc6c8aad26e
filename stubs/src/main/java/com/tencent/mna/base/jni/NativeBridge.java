/*
 * Stand-in for the network diagnostics SDK's native library (its JNI bridge class), written from
 * its callers in com.tencent.mna: the same socket and upload work in plain Java sockets.
 * Addresses arrive as ints in network order ("1.2.3.4" is 0x01020304). Results: >= 0 a delay in ms
 * or success, -1 no answer in time, -2 the fd names no open socket, -3 the send failed.
 */
package com.tencent.mna.base.jni;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NativeBridge {
    private static final Map<Integer, DatagramSocket> sockets = new ConcurrentHashMap<Integer, DatagramSocket>();
    private static final AtomicInteger nextFd = new AtomicInteger(100);

    /** Opens a UDP socket whose receive waits timeoutMs; returns its fd, or -3. */
    public static int createHandle(int timeoutMs) {
        try {
            DatagramSocket socket = new DatagramSocket();
            socket.setSoTimeout(timeoutMs);
            int fd = nextFd.incrementAndGet();
            sockets.put(fd, socket);
            return fd;
        } catch (Exception e) {
            return -3;
        }
    }

    public static int createFd(int timeoutMs) {
        return createHandle(timeoutMs);
    }

    public static void closeFd(int fd) {
        DatagramSocket socket = sockets.remove(fd);
        if (socket != null) {
            socket.close();
        }
    }

    /**
     * Sends content to ip:port over the fd's socket and waits for the answer; returns the round
     * trip in ms. userSeq is the caller's sequence number, seq the uploader's.
     */
    public static int reportValue(int fd, int ip, int port, int seq, String content, int userSeq) {
        DatagramSocket socket = sockets.get(fd);
        if (socket == null) {
            return -2;
        }
        try {
            byte[] data = content.getBytes("UTF-8");
            long start = System.currentTimeMillis();
            socket.send(new DatagramPacket(data, data.length, new InetSocketAddress(toHost(ip), port)));
            socket.receive(new DatagramPacket(new byte[2048], 2048));
            return (int) (System.currentTimeMillis() - start);
        } catch (SocketTimeoutException e) {
            return -1;
        } catch (Exception e) {
            return -3;
        }
    }

    /**
     * Sends count UDP probes (devKey and probe number) to ip:port, one every range/count ms, and
     * returns their round trips joined with ',' (-1 for a lost probe); "" without a host.
     */
    public static String getDelayDetail(int ip, int port, int devKey, int count, int range, int serverOffset) {
        if (ip == 0 || port <= 0 || count <= 0) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(Math.max(100, range / count));
            for (int i = 0; i < count; i++) {
                byte[] probe = (devKey + ":" + i + ":" + serverOffset).getBytes("UTF-8");
                long start = System.currentTimeMillis();
                int delay;
                try {
                    socket.send(new DatagramPacket(probe, probe.length, new InetSocketAddress(toHost(ip), port)));
                    socket.receive(new DatagramPacket(new byte[512], 512));
                    delay = (int) (System.currentTimeMillis() - start);
                } catch (Exception e) {
                    delay = -1;
                }
                out.append(i == 0 ? "" : ",").append(delay);
            }
        } catch (Exception e) {
            return out.toString();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return out.toString();
    }

    /**
     * Sends the file over TCP to ip:port: one header line of key=value pairs, then the bytes. The
     * server's one-line answer is the result (0 for success). A file over maxBytes gives -1; a
     * connection or send failure gives 1, so the caller keeps the file and tries again later.
     */
    public static int upload(String ip, int port, String path, boolean pause, int gameId, int devKey,
                             String md5, String pvpId, String openId, int maxBytes, int timeoutMs) {
        File file = new File(path);
        if (file.length() > maxBytes) {
            return -1;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), timeoutMs);
            socket.setSoTimeout(timeoutMs);
            OutputStream out = socket.getOutputStream();
            String header = "name=" + file.getName() + "&size=" + file.length() + "&md5=" + md5 + "&pause=" + (pause ? 1 : 0)
                    + "&gameid=" + gameId + "&devkey=" + devKey + "&pvpid=" + pvpId + "&openid=" + openId + "\n";
            out.write(header.getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            out.flush();
            socket.shutdownOutput();
            String answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
            return answer == null ? 1 : Integer.parseInt(answer.trim());
        } catch (Exception e) {
            return 1;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
                // closing
            }
        }
    }

    private static String toHost(int ip) {
        return ((ip >>> 24) & 0xff) + "." + ((ip >>> 16) & 0xff) + "." + ((ip >>> 8) & 0xff) + "." + (ip & 0xff);
    }
}
