/*
 * Robolectric checks of the local tasks that the game starts through
 * LocalTaskFactory.start2Execute; each answer arrives as JSON through a VmpCallback recorded in
 * toGame. An HTTPS MockWebServer, whose localhost certificate is made the default trust for
 * HttpsURLConnection, stands in for the SDK's server. Its dispatcher answers the custom pipe, file
 * token, template and QoS paths with fixed JSON, and every other path with an empty task list. It
 * queues each request except probe_server ones, so tests can read what the SDK sent. setUp points
 * the SDK config at the server, turns on QoS and the ping monitor, initialises the manager and
 * waits for its first request.
 */
package com.belmeno.tgpatask.transceivertool.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.util.FileUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

@RunWith(RobolectricTestRunner.class)
public class LocalTaskFactoryTest {
    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();
    private final List<String> toGame = new CopyOnWriteArrayList<>();
    private volatile String qosAnswer = "{\"code\":0,\"data\":{\"uuid\":\"q1\",\"tag\":\"t\",\"monitorDuration\":1,\"qosDuration\":600,"
            + "\"monitorFreq\":100,\"isOpenPingMonitor\":false,\"referIp\":[],\"qosIpInstanceIdMap\":{\"127.0.0.1\":\"inst1\"}}}";
    /**
     * The callback records every message and returns 0 to the SDK.
     */
    private final VmpCallback callback = json -> {
        toGame.add(json);
        return 0;
    };

    @Before
    public void setUp() throws Exception {
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        // The false argument tells the server not to act as a tunnelling proxy.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
        // HttpsURLConnection clients trust this certificate by default, so the SDK's HTTPS calls
        // to localhost succeed.
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(cert.certificate()).build().sslSocketFactory());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (!path.startsWith("/enq/probe_server")) {
                    // probe_server requests stay out of the queue, so a test that takes requests
                    // does not get them.
                    requests.add(request);
                }
                String port = String.valueOf(server.getPort());
                if (path.startsWith("/enq/custompipe")) {
                    return new MockResponse().setBody("{\"message\":\"success\",\"ip\":\"198.51.100.7\",\"isp\":\"carrier\"}");
                } else if (path.startsWith("/enq/getfiletoken")) {
                    // cosHost names the mock server's own /cos/obj, so the upload's PUT comes back
                    // here as well.
                    return new MockResponse().setBody("{\"code\":0,\"errmsg\":\"ok\",\"data\":{\"authCodes\":\"sig1\",\"cosHost\":\"localhost:" + port + "/cos/obj\"}}");
                } else if (path.startsWith("/task/query_tapd_template")) {
                    // data is itself a JSON string holding an array, so its quotes are escaped
                    // twice in the Java text.
                    return new MockResponse().setBody("{\"code\":\"0\",\"data\":\"[{\\\"id\\\":3}]\"}");
                } else if (path.startsWith("/enq/startQos")) {
                    return new MockResponse().setBody(qosAnswer);
                }
                return new MockResponse().setBody("{\"code\":0,\"task\":[]}");
            }
        });
        server.start();
        TransceiverManager.loadConfig("{\"host\":\"localhost:" + server.getPort() + "\",\"ldnsDomain\":\"localhost\",\"qosAvailable\":true,"
                + "\"localMonitorAvailable\":true,\"localMonitorFuncList\":[\"ping\"],\"qos\":{\"qosType\":\"cmcc4G\"}}");
        TransceiverManager.init(RuntimeEnvironment.getApplication(), "1001", "open1", "x1", null);
        // Waits up to five seconds for the first request that init makes, so the SDK is running
        // before each test.
        server.takeRequest(5, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
            // a connection the SDK still holds open only delays the server's stop
        }
    }

    /**
     * Polls up to 250 times at 20 ms, about five seconds, for the first message whose
     * localTaskApi.cmd equals cmd, and returns that object or null. String.valueOf also handles a
     * cmd that is absent or is not a string.
     */
    private JSONObject answer(String cmd) throws Exception {
        for (int i = 0; i < 250; i++) {
            for (String json : toGame) {
                JSONObject api = new JSONObject(json).getJSONObject("localTaskApi");
                if (cmd.equals(String.valueOf(api.opt("cmd")))) {
                    return api;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    private void run(String cmd, String params) {
        // Wraps cmd and its param object in the task envelope that start2Execute reads.
        LocalTaskFactory.start2Execute("{\"type\":\"task\",\"cmd\":\"" + cmd + "\",\"name\":\"n\",\"param\":" + params + "}", callback);
    }

    /** J4: tasks that cannot start are answered at once with their error. */
    @Test
    public void badTasksAreAnsweredWithTheirError() throws Exception {
        LocalTaskFactory.start2Execute("not json", callback);
        run("nosuch", "{}");
        run("icmp", "{\"host\":\"h\"}");
        LocalTaskFactory.start2Execute("{\"type\":\"monitor\",\"cmd\":\"udp\",\"action\":\"start\",\"param\":{}}", callback);
        // All four answers are expected by the time the calls return, since the count is checked
        // with no waiting.
        assertEquals(4, toGame.size());
        int[] codes = new int[4];
        for (int i = 0; i < 4; i++) {
            codes[i] = new JSONObject(toGame.get(i)).getJSONObject("localTaskApi").getInt("code");
        }
        // The first three tasks give ERROR_PARAM_TASK_INVALID. The udp monitor gives
        // ERROR_CONFIG_FUNC_CLOSE, and the config in setUp leaves udp out of localMonitorFuncList.
        assertEquals(ErrorCode.ERROR_PARAM_TASK_INVALID.getKey(), codes[0]);
        assertEquals(ErrorCode.ERROR_PARAM_TASK_INVALID.getKey(), codes[1]);
        assertEquals(ErrorCode.ERROR_PARAM_TASK_INVALID.getKey(), codes[2]);
        assertEquals(ErrorCode.ERROR_CONFIG_FUNC_CLOSE.getKey(), codes[3]);
    }

    /** J4a + J5: the custom pipe relays to the server; the IP query hands the game the server's answer without the ip. */
    @Test
    public void customPipeAndIpQueryRelayTheServer() throws Exception {
        run("custompipe", "{\"cmdId\":\"0x02\"}");
        assertTrue(answer("custompipe").getJSONObject("data").getString("result").contains("carrier"));
        // The request body relayed to the server carries the task's cmdId.
        assertTrue(requests.take().getBody().readUtf8().contains("\"cmdId\":\"0x02\""));
        new IpInfoQuery().queryIpOperatorAndAttribution("127.0.0.1", callback);
        for (int i = 0; i < 100 && toGame.size() < 2; i++) {
            Thread.sleep(20);
        }
        // The IP query's answer is the second message: the server's reply with ip removed and code
        // 0 added.
        assertEquals("{\"message\":\"success\",\"isp\":\"carrier\",\"code\":0}", toGame.get(1));
    }

    /** J5: with the server out of reach the game still hears that the IP query failed. */
    @Test
    public void ipQueryWithoutServerAnswersTheFailure() throws Exception {
        // Pointing the host at port 1 takes the server out of reach.
        TransceiverManager.loadConfig("{\"host\":\"localhost:1\"}");
        new IpInfoQuery().queryIpOperatorAndAttribution("127.0.0.1", callback);
        for (int i = 0; i < 100 && toGame.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(-1, new JSONObject(toGame.get(0)).getInt("code"));
    }

    /** J4b: UDP probes to an echo server come back with their round trips. */
    @Test
    public void udpProbeCountsTheEchoes() throws Exception {
        // Port 0 lets the system choose a free port. The echo thread returns only the first two
        // datagrams, so two of the three probes come back.
        final DatagramSocket echo = new DatagramSocket(0);
        new Thread(() -> {
            try {
                for (int i = 0; i < 2; i++) {
                    DatagramPacket packet = new DatagramPacket(new byte[100], 100);
                    echo.receive(packet);
                    echo.send(packet);
                }
            } catch (Exception ignored) {
            }
        }).start();
        run("udp", "{\"host\":\"127.0.0.1\",\"port\":\"" + echo.getLocalPort() + "\",\"count\":\"3\",\"timeout\":\"300\",\"content\":\"hi\"}");
        JSONObject data = answer("udp").getJSONObject("data");
        echo.close();
        assertEquals("3", data.getString("send_pkg"));
        assertEquals("2", data.getString("rece_pkg"));
        // One loss in three probes is 33.3 percent, given here as the whole number "33".
        assertEquals("33", data.getString("pkg_loss_rate"));
    }

    /** J4c: ICMP probes of this machine all come back. */
    @Test
    public void icmpProbeOfThisMachine() throws Exception {
        run("icmp", "{\"host\":\"127.0.0.1\",\"count\":\"2\"}");
        JSONObject data = answer("icmp").getJSONObject("data");
        assertEquals("2", data.getString("rece_pkg"));
        // Here the loss rate is a decimal string, "0.0", unlike the UDP probe's whole number.
        assertEquals("0.0", data.getString("pkg_loss_rate"));
    }

    /** J4d: the probe resolves the task's uuid below the LDNS domain (here it cannot be resolved). */
    @Test
    public void localDnsProbeResolvesTheUuidBelowTheDomain() throws Exception {
        run("ldns", "{}");
        JSONObject api = answer("ldns");
        assertEquals(ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey(), api.getInt("code"));
        // The message must hold a 32-hex-digit uuid label followed by .localhost, the ldnsDomain
        // from setUp. The message is also used as the assert's failure text.
        assertTrue(api.getString("msg"), api.getString("msg").matches(".*[0-9a-f]{32}\\.localhost.*"));
    }

    /** J4e: an app file is zipped and put to the object store the server names; other apps' files are refused. */
    @Test
    public void uploadFilePutsTheZip() throws Exception {
        // The file is placed in the app's own external files folder, which the upload accepts.
        String file = FileUtil.getExFileDir(RuntimeEnvironment.getApplication()) + "/game.log";
        FileUtil.saveFile(file, "log line");
        run("uploadfile", "{\"filename\":\"" + file + "\"}");
        assertEquals("0", answer("uploadfile").getJSONObject("data").getString("result"));
        // The upload first asks the server for a token, then PUTs to the cosHost it named, with
        // authCodes as the Authorization header.
        assertEquals("/enq/getfiletoken", requests.take().getPath());
        RecordedRequest put = requests.take();
        assertEquals("PUT /cos/obj HTTP/1.1", put.getRequestLine());
        assertEquals("sig1", put.getHeader("Authorization"));
        // toGame is cleared so the refusal is the first message.
        toGame.clear();
        run("uploadfile", "{\"filename\":\"/data/data/other.app/secret\"}");
        assertEquals(ErrorCode.ERROR_PRIVATE_FILE.getKey(), new JSONObject(toGame.get(0)).getJSONObject("localTaskApi").getInt("code"));
    }

    /** J4f: the template query hands the game the server's templates. */
    @Test
    public void tapdQueryReturnsTheTemplates() throws Exception {
        run("tapd", "{\"testerName\":\"qa\"}");
        JSONObject api = answer("tapd");
        assertEquals("0", api.getString("code"));
        // The escaped data string arrives parsed, as the answer's param array.
        assertEquals(3, api.getJSONArray("param").getJSONObject(0).getInt("id"));
    }

    /** J4f: with the server out of reach the game still hears that the query failed. */
    @Test
    public void tapdQueryWithoutServerAnswersTheFailure() throws Exception {
        TransceiverManager.loadConfig("{\"host\":\"localhost:1\"}");
        run("tapd", "{\"testerName\":\"qa\"}");
        // The code is compared as a string, since this answer carries its code as a string.
        assertEquals(ErrorCode.FAILED.getKeyStr(), answer("tapd").getString("code"));
    }

    /** J4g: on 4G the QoS start is granted and the result reaches the game's own callback. */
    @Test
    public void qosStartOnMobileReachesTheGame() throws Exception {
        // The shadow makes the active network a connected mobile LTE one before the task starts.
        onMobile4G();
        run("startqos", "{\"ip\":\"127.0.0.1\",\"duration\":\"600\"}");
        JSONObject api = answer("startqos");
        assertEquals("0", api.getString("code"));
        assertEquals("q1", api.getJSONObject("data").getString("qosUuid"));
        // A granted QoS is registered with QosService for the IP, and the request body carries the
        // qosType from setUp's config.
        assertTrue(QosService.getInstance().isQosByIp("127.0.0.1"));
        assertTrue(requests.take().getBody().readUtf8().contains("\"qosType\":\"cmcc4G\""));
    }

    /** J4g: when the server refuses the QoS, the game hears the failure, not a success. */
    @Test
    public void qosStartRefusedByTheServerReachesTheGameAsAFailure() throws Exception {
        onMobile4G();
        // The answer is changed before the task runs, so the dispatcher returns a refusal with
        // code 1.
        qosAnswer = "{\"code\":1,\"msg\":\"no quota\"}";
        run("startqos", "{\"ip\":\"127.0.0.1\",\"duration\":\"600\"}");
        assertEquals(ErrorCode.ERROR_HTTP_RESP_INVALID.getKeyStr(), answer("startqos").getString("code"));
    }

    private static void onMobile4G() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }

    /** J4h: the latency monitor sends samples until it is stopped. */
    @Test
    public void latencyMonitorSendsSamples() throws Exception {
        LocalTaskFactory.start2Execute("{\"type\":\"monitor\",\"cmd\":\"ping\",\"action\":\"start\",\"param\":{\"host\":\"127.0.0.1\",\"freq\":\"50\",\"duration\":\"5\"}}", callback);
        JSONObject sample = answer("ping");
        // answer waits for the first sample, and the stop is sent right after it so the monitor
        // does not outlive the check.
        LocalTaskFactory.start2Execute("{\"type\":\"monitor\",\"cmd\":\"ping\",\"action\":\"stop\"}", callback);
        // The sample is checked only after the stop, so a missing sample still leaves no monitor
        // running.
        assertNotNull(sample);
        assertEquals("127.0.0.1", sample.getJSONObject("data").getString("ip"));
    }
}
