/*
 * Checks static helpers in IT and CommonTools that need an Activity or the network: channel and
 * token fallbacks, the sequence-id format, a delayed environment toast, URI-query and Bundle
 * conversion to JSON, and httpGet callbacks. The Activity is shared through MSDKPlatform's static
 * holder, so tearDown clears it after every test. httpGet answers on another thread, which is why
 * its results pass through a blocking queue polled with a timeout.
 */
package com.syrotro.gcloud.msdk.pelronix.core.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import com.syrotro.gcloud.msdk.pelronix.core.MSDKPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ITTest {
    @After
    public void tearDown() {
        // Clearing the static Activity keeps one test's Activity from being used by the next.
        MSDKPlatform.setActivity(null);
    }

    /** J22: a package with no channel written into it falls back to the fixed channel. */
    @Test
    public void channelFallsBackWhenThePackageHasNone() {
        MSDKPlatform.setActivity(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // With no channel stored in the package, these arguments give the fixed fallback, and the
        // tracker token falls back to an empty string.
        assertEquals("00000000", IT.getConfigChannelID("t", true, false));
        assertEquals("", IT.getAdjustTrackerToken());
        // The expected shape is a dash, a 36-character hex-and-dash UUID, and then two
        // dash-separated decimal numbers.
        assertTrue(IT.createSequenceId().matches("-[0-9a-f-]{36}-\\d+-\\d+"));
    }

    /** J22: the environment alert waits 3 s; a game Activity gone by then shows no toast. */
    @Test
    public void envAlertAfterTheActivityIsGoneShowsNothing() {
        MSDKPlatform.setActivity(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        IT.showEnvAlert("test env");
        // The Activity is removed before the delay runs out. Advancing the main looper by 3
        // seconds then runs the delayed alert, which must find no Activity and show no toast.
        MSDKPlatform.setActivity(null);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertNull(org.robolectric.shadows.ShadowToast.getLatestToast());
    }

    /** J23: a URI's query and a Bundle become JSON for native callers. */
    @Test
    public void queryAndBundleBecomeJson() throws Exception {
        // A key with no value, like b, maps to an empty string, and a URI with no query gives an
        // empty object.
        assertEquals("{\"a\":\"1\",\"b\":\"\"}", CommonTools.parseUriQuery2Json(Uri.parse("https://x.example/p?a=1&b")));
        assertEquals("{}", CommonTools.parseUriQuery2Json(Uri.parse("https://x.example/p")));
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        // The output is parsed back into a JSONObject, so only the key's value is checked and not
        // the exact text.
        assertEquals("v", new org.json.JSONObject(CommonTools.bundleToJson(bundle)).getString("k"));
    }

    /** J22: httpGet hands the body to the caller, and null for a server error. */
    @Test
    public void httpGetHandsOnTheBodyOrNull() throws Exception {
        okhttp3.mockwebserver.MockWebServer server = new okhttp3.mockwebserver.MockWebServer();
        server.enqueue(new okhttp3.mockwebserver.MockResponse().setBody("abc"));
        server.enqueue(new okhttp3.mockwebserver.MockResponse().setResponseCode(404));
        // Results cross from the callback thread through this queue. Polling for 5 seconds makes a
        // missing callback fail the assert with null instead of hanging the test.
        final java.util.concurrent.BlockingQueue<String> got = new java.util.concurrent.LinkedBlockingQueue<>();
        com.syrotro.gcloud.msdk.core.MSDKInnerCallback<byte[]> listener = new com.syrotro.gcloud.msdk.core.MSDKInnerCallback<byte[]>() {
            @Override
            public void onNotify(byte[] body) {
                // A null body is recorded as the text "null", so the 404 case can be told apart
                // from a callback that never came.
                got.add(body == null ? "null" : new String(body));
            }

            @Override
            public void onResult(com.syrotro.gcloud.msdk.api.MSDKRet ret) {
                // The asserts below expect onNotify for both the 200 and the 404, so anything
                // arriving here would fail them.
                got.add("timeout");
            }
        };
        IT.httpGet(server.url("/a").toString(), listener);
        // The server answers in the order the responses were queued: the first request gets the
        // body, the second gets the 404.
        assertEquals("abc", got.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        IT.httpGet(server.url("/b").toString(), listener);
        assertEquals("null", got.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        server.shutdown();
    }

    /** J22: a failed connection (no server) also reaches the caller. */
    @Test
    public void httpGetReportsAFailedConnection() throws Exception {
        okhttp3.mockwebserver.MockWebServer server = new okhttp3.mockwebserver.MockWebServer();
        // The URL is taken before shutdown, leaving an address where nothing accepts connections.
        String url = server.url("/a").toString();
        server.shutdown();
        final java.util.concurrent.BlockingQueue<String> got = new java.util.concurrent.LinkedBlockingQueue<>();
        IT.httpGet(url, new com.syrotro.gcloud.msdk.core.MSDKInnerCallback<byte[]>() {
            @Override
            public void onNotify(byte[] body) {
                got.add("body");
            }

            @Override
            public void onResult(com.syrotro.gcloud.msdk.api.MSDKRet ret) {
                got.add("failed");
            }
        });
        // A refused connection must come back through onResult, never through onNotify.
        assertEquals("failed", got.poll(5, java.util.concurrent.TimeUnit.SECONDS));
    }
}
