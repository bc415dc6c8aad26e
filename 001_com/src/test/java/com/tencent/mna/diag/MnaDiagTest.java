/*
 * Tests the network diagnostics code against local loopback servers: a UDP echo server for speed
 * probes and real-time frames, and a TCP receiver for touch-file uploads. Upload and report work
 * goes through the SDK's ThreadPool, so each test calls drain to wait for queued tasks before
 * reading what the servers recorded or what the MNA log tag holds. The touch-file and real-time
 * tests also check that an init right after release still works, and that a failed upload is kept
 * and resent with its own session values. The network type is faked through the shadow
 * ConnectivityManager, and the app context is handed to AppContextHolder before each test.
 */
package com.tencent.mna.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.tencent.mna.base.config.ServerConfig;
import com.tencent.mna.base.runtime.AppContextHolder;
import com.tencent.mna.base.runtime.ThreadPool;
import com.tencent.mna.config.SessionState;
import com.tencent.mna.sdk.SessionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class MnaDiagTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(context);
    }

    /** Answers count touch-file uploads on server, keeping each one's first line and body. */
    private static void answerUploads(final ServerSocket server, final int count, final List<String> headers, final List<byte[]> bodies) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first line is read byte by byte up to '\n', then the body up to end of
                    // stream, so the client must end its output before the '0\n' reply is written;
                    // header and body are stored only once the whole body is in.
                    for (int i = 0; i < count; i++) {
                        Socket s = server.accept();
                        InputStream in = s.getInputStream();
                        StringBuilder line = new StringBuilder();
                        int c;
                        while ((c = in.read()) != '\n') {
                            line.append((char) c);
                        }
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            body.write(buffer, 0, n);
                        }
                        headers.add(line.toString());
                        bodies.add(body.toByteArray());
                        s.getOutputStream().write("0\n".getBytes());
                        s.close();
                    }
                } catch (Exception e) {
                    // the test is over
                }
            }
        });
        // Daemon, so a thread still blocked in accept does not keep the JVM alive; closing the
        // server makes accept throw and ends it.
        t.setDaemon(true);
        t.start();
    }

    /** Waits until the SDK's worker thread has run everything queued so far. */
    private static void drain() throws InterruptedException {
        // The latch task is queued behind earlier work, so its countdown shows that work has run,
        // given that the pool runs tasks in order; 20 seconds bounds the wait.
        final CountDownLatch done = new CountDownLatch(1);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /** A UDP server that records each datagram and sends it back. */
    private static DatagramSocket echo(final List<String> received) throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back with getLocalPort.
        final DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
                        socket.receive(p);
                        received.add(new String(p.getData(), 0, p.getLength(), "UTF-8"));
                        // Sending the received packet back returns it to its sender's address, so
                        // the client gets an echo it can time.
                        socket.send(p);
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return socket;
    }

    /**
     * Makes the given type and subtype the active, connected network that the code under test
     * sees.
     */
    private void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void preciseKartinQueryReportsOncePerIntervalWithDelayDetail() throws Exception {
        List<String> probes = new CopyOnWriteArrayList<>();
        DatagramSocket speed = echo(probes);
        ServerConfig.diagnoseSpeedHost = "127.0.0.1";
        ServerConfig.diagnoseSpeedPort = speed.getLocalPort();
        // Two delay details and one ping per query, so the report must list two delays and the
        // echo server must see two probes.
        ServerConfig.delayDetailCount = 2;
        ServerConfig.pingCount = 1;
        PreciseKartinQuery query = new PreciseKartinQuery("pvp", "dev", "6.3", "1.0", "open", 5, "127.0.0.1", 7000);
        long now = System.currentTimeMillis();
        // The two queries share the 30000 interval and their last arguments are 1000 ms apart;
        // doReport then sends what they gathered.
        query.query(now + 500, 30000, "150", now);
        query.query(now + 600, 30000, "150", now + 1000);
        query.doReport();
        speed.close();
        String last = "";
        // Only the last matching log line is kept, so an earlier report cannot satisfy the checks.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MNA")) {
            if (item.msg.contains("print report event:MNA_PRECISE_KARTIN")) {
                last = item.msg;
            }
        }
        assertTrue(last, last.contains("maxnum:[1]") && last.contains("curnum:[1]") && last.contains("server_ip:[127.0.0.1:7000]"));
        assertTrue(last, last.matches(".*detail:\\[\\d+,\\d+\\].*"));
        assertEquals(2, probes.size());
    }

    @Test
    public void touchFileIsZippedUploadedAndAFailedOneIsResentWithItsOwnSession() throws Exception {
        SessionState.openId = "o-1";
        // Binding and then closing a socket yields a loopback port with nothing listening, so the
        // first upload fails.
        ServerSocket closed = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        int deadPort = closed.getLocalPort();
        closed.close();
        CachedTouchFileUpload.init("pvp-1", "127.0.0.1", deadPort, 5L);
        CachedTouchFileUpload.append2("touch 1");
        CachedTouchFileUpload.upload(false);
        drain();

        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        final List<String> headers = new CopyOnWriteArrayList<>();
        final List<byte[]> bodies = new CopyOnWriteArrayList<>();
        // Two uploads are expected on the live server: the new session's file and the one that
        // failed before.
        answerUploads(server, 2, headers, bodies);
        SessionState.openId = "o-2";
        CachedTouchFileUpload.init("pvp-2", "127.0.0.1", server.getLocalPort(), 6L);
        CachedTouchFileUpload.append2("touch 2");
        CachedTouchFileUpload.upload(false);
        drain();
        server.close();
        assertEquals(2, headers.size());
        // The new file goes first, and the resent one keeps pvp-1 and o-1 even though the session
        // now holds pvp-2 and o-2.
        assertTrue(headers.get(0), headers.get(0).contains("&pvpid=pvp-2&openid=o-2"));
        assertTrue(headers.get(1), headers.get(1).contains("&pvpid=pvp-1&openid=o-1"));
        // The body is a zip whose first entry holds the appended text, and a single read fetches
        // it.
        ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(bodies.get(0)));
        zip.getNextEntry();
        byte[] text = new byte[4096];
        int len = new DataInputStream(zip).read(text);
        assertTrue(new String(text, 0, len).contains("touch 2"));
    }

    @Test
    public void touchFileUploadsAfterAnInitThatFollowsReleaseAtOnce() throws Exception {
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        final List<String> headers = new CopyOnWriteArrayList<>();
        answerUploads(server, 1, headers, new CopyOnWriteArrayList<byte[]>());
        CachedTouchFileUpload.init("pvp-3", "127.0.0.1", server.getLocalPort(), 7L);
        drain();
        // Release comes right after a drained init and a new init follows at once; the new session
        // must still upload, and only its pvp-4 arrives.
        CachedTouchFileUpload.release(false);
        CachedTouchFileUpload.init("pvp-4", "127.0.0.1", server.getLocalPort(), 8L);
        CachedTouchFileUpload.append2("touch 4");
        CachedTouchFileUpload.upload(false);
        drain();
        server.close();
        assertEquals(1, headers.size());
        assertTrue(headers.get(0), headers.get(0).contains("&pvpid=pvp-4&"));
    }

    @Test
    public void realTimeUploadSendsFramesAndCarriesTheLastDelay() throws Exception {
        List<String> frames = new CopyOnWriteArrayList<>();
        DatagramSocket server = echo(frames);
        SessionInfo.appId = "app1";
        RealTimeTouchUpload.init("127.0.0.1", server.getLocalPort());
        RealTimeTouchUpload.upload("f1", "t1");
        RealTimeTouchUpload.upload("f2", "t2");
        RealTimeTouchUpload.release();
        drain();
        server.close();
        assertEquals(2, frames.size());
        // The first frame is expected to carry the fixed -10000, while the second carries a plain
        // number, the delay measured from the first echo.
        assertTrue(frames.get(0), frames.get(0).contains("\"lastdelay\":-10000") && frames.get(0).contains("\"FirstFrameID\":\"f1\""));
        assertTrue(frames.get(1), frames.get(1).matches(".*\"lastdelay\":\\d+.*") && frames.get(1).contains("\"appid\":\"app1\""));
    }

    @Test
    public void realTimeUploadSendsAfterAnInitThatFollowsReleaseAtOnce() throws Exception {
        List<String> frames = new CopyOnWriteArrayList<>();
        DatagramSocket server = echo(frames);
        RealTimeTouchUpload.init("127.0.0.1", server.getLocalPort());
        // Release and init back to back, the case where the second init must not be undone by the
        // release.
        RealTimeTouchUpload.release();
        RealTimeTouchUpload.init("127.0.0.1", server.getLocalPort());
        drain();
        RealTimeTouchUpload.upload("f3", "t3");
        RealTimeTouchUpload.release();
        drain();
        server.close();
        assertEquals(1, frames.size());
    }

    @Test
    public void linkQualityFlagsSlowMobileAndPassesAnAnsweringGateway() {
        network(ConnectivityManager.TYPE_WIFI, 0);
        DhcpInfo dhcp = new DhcpInfo();
        // A gateway is set in the Wi-Fi DHCP info so the check has one to probe.
        dhcp.gateway = 0x0100007f;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // With 2 as the third argument the result lists two delays, and 'slow#lossy#lossywifi'
        // supplies '#'-separated status texts.
        LinkQualityCheck.QualityResult wifi = LinkQualityCheck.evaluate(context, "h", 2, 1000, 0.5, "slow#lossy#lossywifi");
        assertEquals(4, wifi.netType);
        assertEquals(0, wifi.statusCode);
        assertEquals(2, wifi.delays.split(",").length);
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        // Switching the same context to mobile UMTS turns the verdict to the first status text.
        LinkQualityCheck.QualityResult mobile = LinkQualityCheck.evaluate(context, "h", 1, 1000, 0.5, "slow#lossy#lossywifi");
        assertEquals("slow", mobile.statusText);
        assertEquals(1, mobile.statusCode);
    }
}
