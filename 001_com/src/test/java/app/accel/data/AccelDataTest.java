/*
 * Robolectric tests that drive the acceleration data code against a MockWebServer and capture
 * everything it hands the engine in one shared string list. A fake engine implements three sender
 * interfaces and turns each call into one readable entry, so each test asserts on the list's
 * toString. The tests cover address registration and flushing, an HTTPS upload with token headers
 * that retries on a server error, and resource fetches that fall back to a kept copy when the
 * server fails.
 */
package app.accel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

@RunWith(RobolectricTestRunner.class)
public class AccelDataTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Static so the nested static Engine can reach it. Every test appends to the same list, so
     * tearDown must clear it or entries leak into the next test's assertions.
     */
    private static final List<String> engine = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        engine.clear();
        server.shutdown();
    }

    /** Plays the engine: records what the data code hands it. */
    private static class Engine implements app.accel.sender.AccelSender, app.accel.engine.AccelSender,
            app.accel.report.AccelSender {
        public void onHttpResponse(int callbackId, int status, String body) {
            engine.add(callbackId + " " + status + " " + body);
        }

        /**
         * Records the numeric protocol, host and port; the address test expects TCP as 2 and UDP
         * as 1.
         */
        public void sendAddress(int protocol, String host, int port) {
            engine.add(protocol + " " + host + " " + port);
        }

        /**
         * The bytes are decoded with the platform charset, so byte payloads compare as text in the
         * same key=value form as strings.
         */
        public void sendBytes(int type, String key, byte[] data) {
            engine.add(key + "=" + new String(data));
        }

        public void send(String key, String value) {
            engine.add(key + "=" + value);
        }

        /**
         * The type argument is dropped, so typed and untyped sends produce the same key=value
         * entry.
         */
        public void send(int type, String key, String value) {
            engine.add(key + "=" + value);
        }
    }

    private final Engine sender = new Engine();

    /**
     * Builds a config for app id a1 whose node points at the mock server over plain http, so
     * resource tasks reach it without TLS.
     */
    private ResourceTask.ConfigOption option() {
        return new ResourceTask.ConfigOption(RuntimeEnvironment.getApplication(), "a1",
                new AccelNode("http", server.getHostName(), server.getPort()));
    }

    @Test
    public void validAddressesAreFlushedOnceToTheEngine() {
        // Five registrations, of which only two survive. Protocol names match in either case (TCP
        // becomes 2, udp becomes 1). A host containing a space and a "!", port 65536 (beyond the
        // 16-bit port range) and a null protocol are all dropped.
        AccelAddressRegistry.addAddress("TCP", "10.0.0.1", 80);
        AccelAddressRegistry.addAddress("udp", "game.example", 5000);
        AccelAddressRegistry.addAddress("udp", "bad host!", 1);
        AccelAddressRegistry.addAddress("udp", "game.example", 65536);
        AccelAddressRegistry.addAddress(null, "game.example", 1);
        AccelAddressRegistry.flushAddresses(sender);
        // The second flush adds nothing, which shows that a flush empties the registry rather than
        // sending it again.
        AccelAddressRegistry.flushAddresses(sender);
        assertEquals("[2 10.0.0.1 80, 1 game.example 5000]", engine.toString());
    }

    @Test
    public void accelInfoIsUploadedWithTokenAndRetriedOnServerError() throws Exception {
        // The server answers over TLS with a fresh self-signed certificate naming its host. The
        // process-wide default HTTPS socket factory is set to trust that certificate, so the
        // uploader's connection succeeds.
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName(server.getHostName()).build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(cert.certificate()).build().sslSocketFactory());
        // A 500 followed by a 403: the uploader retries after the first and must stop at the
        // second.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(403));
        AccelInfoUploader.uploadAccelInfo(new ApiRequest.DefaultServerConfig("g7", "", new AccelNode("http",
                server.getHostName(), server.getPort()), null), new ApiRequest.Credentials("u9", "tok"), "{}".getBytes());
        RecordedRequest first = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /api/v1/g7/users/u9/gameAccel HTTP/1.1", first.getRequestLine());
        assertEquals("Bearer tok", first.getHeader("Authorization"));
        assertEquals("u9", first.getHeader("userId"));
        assertEquals("{}", first.getBody().readUtf8());
        // 500 is retried, 403 is final
        server.takeRequest(5, TimeUnit.SECONDS);
        // A short wait that ends with null proves that no third request followed the 403.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void resourcesReachTheEngineAndTheKeptCopyServesWhenTheServerFails() throws Exception {
        // Responses are served in queue order: faces for the first portrait fetch, a 503 for the
        // second, then the general config, then the list.
        server.enqueue(new MockResponse().setBody("faces"));
        server.enqueue(new MockResponse().setResponseCode(503));
        // The speed value passes through as text, the entry with an empty key is skipped, and
        // boolean true is sent as the text true.
        server.enqueue(new MockResponse().setBody("{\"speed\":\"2\",\"\":\"x\",\"on\":true}"));
        server.enqueue(new MockResponse().setBody("{\"list\":\"a,b\"}"));
        PortraitTask.start(option(), sender);
        // This fetch meets the 503, yet the engine still receives faces, served from the copy kept
        // after the first success.
        PortraitTask.start(option(), sender);
        GeneralConfig.start(option(), sender);
        // The anonymous ListRequest supplies the engine key, version, URL category and store name.
        // fetchList both sends the list to the engine and returns it.
        String list = ListRequest.fetchList(option(), sender, new ListRequest.Creator() {
            public ListRequest create(ResourceTask.ConfigOption option, app.accel.report.AccelSender reporter) {
                return new ListRequest(option, reporter) {
                    protected String getListKey() { return "key_games"; }
                    protected String getVersion() { return "v1"; }
                    protected String getCategory() { return "lists/games"; }
                    protected String getStoreName() { return "games"; }
                };
            }
        });
        // Only the first request is inspected; its path is built from app id a1 plus the
        // portraits/v3 suffix.
        assertEquals("GET /api/v1/a1/portraits/v3 HTTP/1.1", server.takeRequest().getRequestLine());
        // The list a,b reaches the engine with a trailing comma, the same text that fetchList
        // returns.
        assertEquals("[key_portal_portraits=faces, key_portal_portraits=faces, speed=2, on=true, key_games=a,b,]",
                engine.toString());
        assertEquals("a,b,", list);
    }
}
