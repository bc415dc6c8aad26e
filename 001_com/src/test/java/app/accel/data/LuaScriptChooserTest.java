/*
 * Robolectric tests for choosing between the gray and default Lua scripts. A listed gray version
 * is counted with one POST to the server's counters endpoint. When that succeeds, the version is
 * saved in ConfigStore and gray is allowed. A refused counter, or a saved version that is no
 * longer listed, turns gray off, and then the default script wins. The count completes off the
 * test thread, so the tests poll the saved version. Further tests check version comparison and the
 * two data strategies: the waiting one returns the downloaded script and node info, and the other
 * reads the kept copy.
 */
package app.accel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import app.util.Sanitizer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

@RunWith(RobolectricTestRunner.class)
public class LuaScriptChooserTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The accel server answers over TLS: the test trusts its own certificate. */
    private AccelConfig httpsNode() throws Exception {
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName(server.getHostName()).build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
        // Replacing the default socket factory affects every later HttpsURLConnection in the
        // process, not just this test's.
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(cert.certificate()).build().sslSocketFactory());
        return new AccelConfig(new AccelNode("https", server.getHostName(), server.getPort()), null);
    }

    /**
     * Polls up to 100 times at 20 ms each, about two seconds. It returns quietly on timeout, so
     * the assertion that follows reports the failure.
     */
    private static void waitForSavedVersion(String expected) throws InterruptedException {
        for (int i = 0; i < 100 && !expected.equals(ConfigStore.getInstance().getGrayScriptVersion()); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void configuredGrayVersionIsCountedAndThenChosen() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201));
        LuaScriptChooser.init(httpsNode(), "a1");
        // An empty saved version makes the newest listed gray version count as new.
        ConfigStore.getInstance().setGrayScriptVersion("");
        // Of the two comma-separated entries, the higher 3.24.2.x is chosen and its _gray suffix
        // stripped, giving the counter name sdk_gray_script_3.24.2.x.
        LuaScriptChooser.onMiscDownloaded("3.24.1.x_gray, 3.24.2.x_gray");
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /api/v1/a1/counters/sdk_gray_script_3.24.2.x HTTP/1.1", request.getRequestLine());
        waitForSavedVersion("3.24.2.x");
        // Once the version is saved, gray download is allowed and chooseScript returns the
        // source's gray bytes.
        assertTrue(LuaScriptChooser.canDownloadGrayScript());
        assertEquals("gray", new String(LuaScriptChooser.chooseScript(source("gray"))));
        // a saved version is not counted again
        LuaScriptChooser.onMiscDownloaded("3.24.2.x_gray");
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void refusedCounterOrUnlistedVersionTurnsGrayOff() throws Exception {
        // A 500 refuses the counter.
        server.enqueue(new MockResponse().setResponseCode(500));
        LuaScriptChooser.init(httpsNode(), "a1");
        // The saved 3.24.1 is older than the listed 3.24.2.x, so a count is attempted; the refusal
        // then clears the saved version to an empty string.
        ConfigStore.getInstance().setGrayScriptVersion("3.24.1");
        LuaScriptChooser.onMiscDownloaded("3.24.2.x_gray");
        server.takeRequest(5, TimeUnit.SECONDS);
        waitForSavedVersion("");
        assertFalse(LuaScriptChooser.canDownloadGrayScript());
        // With gray off, chooseScript falls back to the default bytes even though the source
        // offers gray ones.
        assertEquals("default", new String(LuaScriptChooser.chooseScript(source("gray"))));
        // The saved 3.24.2.x is absent from the new list, which names only 3.24.1.x, so gray stays
        // off.
        ConfigStore.getInstance().setGrayScriptVersion("3.24.2.x");
        LuaScriptChooser.onMiscDownloaded("3.24.1.x_gray");
        assertFalse(LuaScriptChooser.canDownloadGrayScript());
    }

    @Test
    public void versionRules() {
        // Equal versions count as newer, so the check means newer or equal. Parts compare as
        // numbers: 25 beats 24, and 9 loses to 10. An empty version loses here.
        assertTrue(Sanitizer.isNewerVersion("3.24.2.x", "3.24.2.x"));
        assertTrue(Sanitizer.isNewerVersion("3.25.0", "3.24.10"));
        assertFalse(Sanitizer.isNewerVersion("3.9", "3.10"));
        assertFalse(Sanitizer.isNewerVersion("", "3.10"));
    }

    @Test
    public void syncStrategyWaitsForTheDownloadedScript() throws Exception {
        // Any path containing nodes gets an empty node list and every other path gets the script
        // text, so the order of requests does not matter.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().contains("nodes") ? "{\"nodes\":[]}" : "script-1");
            }
        });
        ConfigStore.getInstance().setGrayScriptVersion("");
        AccelContext context = new AccelContext(new ResourceTask.ConfigOption(RuntimeEnvironment.getApplication(), "a1",
                new AccelNode("http", server.getHostName(), server.getPort())), 1);
        // true selects the strategy that waits for the download, so chooseScript sees script-1 and
        // getInfo the parsed node list.
        ScriptSource source = AccelDataStrategyFactory.create(true, context);
        assertEquals("script-1", new String(LuaScriptChooser.chooseScript(source)));
        assertEquals("{\"nodes\":[]}", source.getInfo().toString());
        // the kept copy is what the no-wait strategy reads
        assertEquals("script-1", new String(AccelDataStrategyFactory.create(false, context).getDefaultScript()));
    }

    /**
     * Builds a source whose gray bytes are the given text and whose default bytes are "default",
     * so the returned bytes show which branch chooseScript took. getInfo is null.
     */
    private static ScriptSource source(final String gray) {
        return new ScriptSource(null) {
            @Override
            public byte[] getGrayScript() {
                return gray.getBytes();
            }

            @Override
            public NodeInfoDownloader.AccelNodeInfo getInfo() {
                return null;
            }

            @Override
            public byte[] getDefaultScript() {
                return "default".getBytes();
            }
        };
    }
}
