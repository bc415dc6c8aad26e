/*
 * Tests the pop-up HTTP helper against a local MockWebServer reached as a plain HTTP proxy. It
 * covers the signed list request, the retry limit, file download with retry, and keeping the
 * install id. Each request is taken from the server's record, so its query string and signature
 * can be rebuilt and compared. tearDown clears the proxy properties, blanks the login state and
 * resets TimeUtils, because the login state is a singleton and the list call moves the clock
 * offset, and both would otherwise leak into later tests.
 */
package com.syrotro.gcloud.msdk.popup.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.syrotro.gcloud.msdk.pelronix.core.MSDKPlatform;
import com.syrotro.gcloud.msdk.popup.base.MSDKPopupLoginState;
import com.syrotro.gcloud.msdk.popup.network.bean.PopupsInfoRet;
import com.syrotro.gcloud.msdk.popup.utils.Md5;
import com.syrotro.gcloud.msdk.popup.utils.TimeUtils;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MSDKPopupHttpUtilsTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // the pop-up server's placeholder host reaches the local server through the HTTP proxy
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        MSDKPopupLoginState.getInstance().set("", "", "", "", "", "");
        // Resetting TimeUtils with the local time undoes the offset that the list test leaves
        // behind from its hour-ahead server time.
        TimeUtils.initStart();
        TimeUtils.initEnd(System.currentTimeMillis());
        server.shutdown();
    }

    /** J19: the signed list request, the server's time, and the configs that parse. */
    @Test
    public void popupListIsSignedAndSyncsTheServerTime() throws Exception {
        // The first value is the game id and the second the key appended when signing, as the
        // expected query and sig below show.
        MSDKPopupLoginState.getInstance().set("g1", "key1", "", "", "", "");
        String uri = "https://popup.example/n.html";
        // An hour ahead of the local clock, so a synced TimeUtils can be told apart from one that
        // is not.
        long serverTime = System.currentTimeMillis() / 1000 + 3600;
        // The second popup has no type, uri or sig and is expected to be dropped, leaving one
        // valid entry.
        server.enqueue(new MockResponse().setBody("{\"server_time\":" + serverTime + ",\"popups\":[{\"pop_id\":1,\"scene_type\":1,"
                + "\"pop_type\":1,\"content_type\":3,\"pop_freq\":2,\"uri\":\"" + uri + "\",\"sig\":\"" + Md5.md5(uri) + "\"},"
                + "{\"pop_id\":2,\"scene_type\":9}]}"));

        PopupsInfoRet ret = MSDKPopupHttpUtils.getInfo();

        RecordedRequest request = server.takeRequest();
        // Through a proxy the request line carries the absolute URI, so its second token gives the
        // path and query.
        Uri sent = Uri.parse(request.getRequestLine().split(" ")[1]);
        assertEquals("/popup/get_info", sent.getPath());
        String params = "game_id=g1&install_id=" + MSDKPopupLoginState.getInstance().getInstallId() + "&os=1&version=1.0.0.333";
        assertEquals(Md5.md5("/popup/get_info?" + params + "key1"), sent.getQueryParameter("sig"));
        assertEquals(1, ret.popups.size());
        assertTrue(ret.popups.get(0).isValid());
        assertTrue(Math.abs(TimeUtils.currentTime() / 1000 - serverTime) < 5);
    }

    /** Three failed tries give no list. */
    @Test
    public void failingServerGivesNoList() {
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setResponseCode(500));
        }
        assertNull(MSDKPopupHttpUtils.getInfo());
        assertEquals(3, server.getRequestCount());
    }

    /** J19: a failed download is tried again and the file holds what the server sent. */
    @Test
    public void downloadIsRetriedAndWritesTheFile() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("<p>content</p>"));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "popup/html/p.html");
        file.getParentFile().mkdirs();
        assertTrue(MSDKPopupHttpUtils.downloadFile(Uri.parse("http://popup.example/files/p.html"), file));
        assertEquals("<p>content</p>", new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals(2, server.getRequestCount());
    }

    /** The install id is kept: the state of a restarted process sends the same one. */
    @Test
    public void theInstallIdStaysTheSameAcrossLaunches() {
        MSDKPlatform.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // callConstructor builds fresh instances that bypass the singleton, as a restarted process
        // would, so an equal id must come from storage reached through the platform activity
        // rather than from instance memory.
        String first = ReflectionHelpers.callConstructor(MSDKPopupLoginState.class).getInstallId();
        String next = ReflectionHelpers.callConstructor(MSDKPopupLoginState.class).getInstallId();
        MSDKPlatform.setActivity(null);
        assertFalse(first.isEmpty());
        assertEquals(first, next);
    }
}
