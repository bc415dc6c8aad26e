/*
 * Tests HttpDns against a MockWebServer that stands in for the lookup service. The first answer is
 * cached, and a connectivity-change broadcast drops the cache, so the next lookup asks the server
 * again. With no server URL configured, the local resolver answers. In both tests DnsConfig's
 * static server URL is set before HttpDns.init.
 */
package com.tencent.itop.httpdns.lookup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.itop.httpdns.lookup.config.DnsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {

    @Test
    public void httpAnswerIsCachedUntilTheNetworkChanges() throws Exception {
        MockWebServer server = new MockWebServer();
        for (int i = 0; i < 2; i++) {
            // Two identical responses are queued: one for the first lookup and one for the lookup
            // after the network change.
            server.enqueue(new MockResponse().setBody("{\"ipv4\":\"10.1.2.3\",\"ttl\":60,\"clientIp\":\"10.0.0.9\"}"));
        }
        server.start();
        DnsConfig.setServerUrl(server.url("/d").toString());
        HttpDns.init(RuntimeEnvironment.getApplication(), "u1", true, 1);
        // The host is passed with surrounding spaces; the request path shows it trimmed. The
        // second element of the result is 0 for this answer.
        assertEquals("[10.1.2.3, 0]", Arrays.toString(HttpDns.getHostByName(" game.example ")));
        assertEquals("/d?domain=game.example&userId=u1&accountType=1", server.takeRequest().getPath());
        assertEquals("[10.1.2.3, 0]", Arrays.toString(HttpDns.getHostByName("game.example")));
        assertEquals(1, server.getRequestCount());
        // Sending the broadcast and then idling the main looper delivers it to the SDK's receiver.
        // After that the cached entry is gone, and the next lookup makes a second request.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        HttpDns.getHostByName("game.example");
        assertEquals(2, server.getRequestCount());
        server.shutdown();
    }

    @Test
    public void withoutServerLocalDnsAnswers() {
        DnsConfig.setServerUrl(null);
        HttpDns.init(RuntimeEnvironment.getApplication(), "u1", false, 1);
        assertEquals("127.0.0.1", HttpDns.getHostByName("localhost")[0]);
    }
}
