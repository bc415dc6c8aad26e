/*
 * Runs HuaweiRouterHelper against a MockWebServer that plays the wifi gateway router. It answers
 * the vendor-info, game-status and log-gathering paths and returns 404 for anything else. The
 * JVM's HTTP proxy properties route the helper's plain-HTTP requests to that server, so the
 * gateway address only needs to be set in the DHCP info. The properties are cleared in finally so
 * later tests run without a proxy.
 */
package com.tencent.mna.router.huawei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HuaweiRouterHelperTest {

    @Test
    public void queriesTheGatewayRouterAndReportsLogs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101a8c0; // 192.168.1.1
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        MockWebServer router = new MockWebServer();
        router.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The request line is matched with contains, so it works even though a proxied
                // request carries the full URL instead of a bare path.
                String path = request.getRequestLine();
                if (path.contains("/api/system/vendorInfo")) {
                    return new MockResponse().setBody("{\"vendor\":\"HUAWEI\",\"id\":\"r1\"}");
                } else if (path.contains("/api/ntwk/higameStatus")) {
                    return new MockResponse().setBody("{\"active\":\"1\",\"errReason\":\"0\"}");
                } else if (path.contains("/api/dfx/externalEvents?version=1&sender=1&action=gather_logs")) {
                    return new MockResponse().setBody("{\"errcode\":0}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        router.start();
        // the plain-HTTP requests to the gateway reach the local server through the JVM's proxy setting
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(router.getPort()));
        try {
            HuaweiRouterHelper.RouterInfo info = HuaweiRouterHelper.queryRouterInfo(context);
            // Status 2 means the router was found and queried. The summary joins id, vendor,
            // active and errReason with "##", all taken from the two JSON answers above.
            assertEquals(2, info.status);
            assertEquals("r1##HUAWEI##1##0", info.summary());
            // With status 2 the log request goes out and returns the router's errcode 0; with
            // status 0 the call returns -777005 instead.
            assertEquals(0, HuaweiRouterHelper.reportRouterLogs(context, 2, "gather_logs"));
            assertEquals(-777005, HuaweiRouterHelper.reportRouterLogs(context, 0, "gather_logs"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            router.shutdown();
        }
    }
}
