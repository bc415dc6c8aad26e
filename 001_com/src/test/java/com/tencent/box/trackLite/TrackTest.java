/*
 * Sends one event through the Track singleton and reads the resulting HTTP request from a local
 * mock server. It checks that the request line carries the event code together with the common
 * parameters set on the content provider. The proxy properties must be set before the event is
 * sent. They are cleared in the finally block so later tests in the same JVM connect directly.
 */
package com.tencent.box.trackLite;

import static org.junit.Assert.assertTrue;

import com.tencent.estvbc.report.BoxParamProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    @Test
    public void anEventIsReportedWithTheCommonParameters() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse());
        server.start();
        // the report server has no host setting: the JVM's proxy sends it to the local server
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            Track.getInstance().setContentProvider(new ContentProvider.Builder(new BoxParamProvider())
                    .setAttaId("a1").setToken("t1").setOpenID("o1").build())
                    .init(RuntimeEnvironment.getApplication());
            // Of the two addition parameters, the assertion below only checks that "12" arrives as
            // v2.
            Track.getInstance().event("box_tv_auth", Track.getInstance().buildAdditionParamsMap("0", "12"));
            // takeRequest returns null after five seconds with no request, so a missing report
            // fails on the next line instead of hanging the test.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            String line = request.getRequestLine();
            assertTrue(line, line.contains("/kv?") && line.contains("event_code=box_tv_auth")
                    && line.contains("attaid=a1") && line.contains("openid=o1") && line.contains("v2=12"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.shutdown();
        }
    }
}
