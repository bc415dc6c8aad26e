/*
 * Tests SlugConfigService, which fetches a preload config from the encodeConfigUrl extra and then
 * downloads what the config lists: static files go to an offline cache named by the MD5 of their
 * URL, and zipped mini programs are unzipped into the download folder. Each test queues the config
 * JSON and then the file bodies on a MockWebServer in request order. The service works on other
 * threads, so tests block on takeRequest or poll the file system and lookups with short sleeps.
 * SlugGetLocalSource then serves page requests from that cache, and settings land in the
 * SlugConfig singleton.
 */
package com.tencent.slugsdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.tencent.slugsdk.cache.SlugGetLocalSource;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlugConfigServiceTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Lowercase hex MD5, zero-padded to 32 digits because BigInteger drops leading zeros: a digest
     * starting with byte 0x0a would otherwise print only 31 digits.
     */
    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    /** J1 preload, then J5: the downloaded file is served to the page from the offline cache. */
    @Test
    public void preloadDownloadsTheCacheAndThePageGetsIt() throws Exception {
        String js = "var a = 1;";
        // The config turns on the cache with maxAge 60 and lists one static file whose version is
        // the MD5 of the body the second queued response serves.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"enableCache\":\"1\",\"enableReport\":\"0\",\"newVersion\":\"1\","
                + "\"maxAge\":\"60\",\"mini_program\":{\"enableCache\":false,\"list\":[]},\"static\":{\"list\":[{\"url\":\""
                + server.url("/s/app.js") + "\",\"version\":\"" + md5(js) + "\"}]}}}"));
        server.enqueue(new MockResponse().setBody(js));
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, SlugConfigService.class)
                .putExtra("usePreload", true).putExtra("encodeConfigUrl", server.url("/preload").toString());
        // startCommand(0, 1) passes flags 0 and startId 1, which starts the preload.
        Robolectric.buildService(SlugConfigService.class, intent).create().startCommand(0, 1);

        // The first request is the config: splitting the path on mp_time= with limit -1 gives one
        // more part than there are matches, so a count of 1 means exactly one mp_time parameter,
        // and an mp_sign parameter is also present.
        RecordedRequest config = server.takeRequest();
        assertEquals(1, config.getPath().split("mp_time=", -1).length - 1);
        assertTrue(config.getPath().contains("mp_sign="));
        // The second request is the listed file's download.
        server.takeRequest();
        String url = server.url("/s/app.js").toString();
        // The cached file is named by the MD5 of the full URL, and the test polls up to 100 times
        // 20 ms for it to appear.
        File cached = new File(SlugConfigService.getLocalCacheConfigPath(context), md5(url));
        for (int i = 0; i < 100 && !cached.exists(); i++) {
            Thread.sleep(20);
        }
        // The config's enableCache "1" is read back from the process values as true.
        assertTrue(SlugConfig.getProcessValueBool(context, "enableCache"));

        WebResourceResponse response = SlugGetLocalSource.getFilterSourceResponse(url, context);
        assertNotNull(response);
        assertEquals("text/javascript", response.getMimeType());
        // maxAge "60" becomes the cache-control header "max-age=60" on the served response.
        assertEquals("max-age=60", response.getResponseHeaders().get("cache-control"));
        assertEquals(js, new BufferedReader(new InputStreamReader(response.getData(), "UTF-8")).readLine());
        // a URL that the preload list did not name goes to the network
        assertNull(SlugGetLocalSource.getFilterSourceResponse(server.url("/s/other.js").toString(), context));
    }

    /** J5 with newVersion off: a cached binary file is served byte for byte. */
    @Test
    public void aCachedBinaryFileIsServedAsItsBytes() throws Exception {
        // the config singleton would keep an earlier test's application, and its settings with it
        java.lang.reflect.Field config = SlugConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        // Clearing the static instance field makes the next getInstance() build a config for this
        // test's application.
        config.set(null, null);
        // Bytes 0xff, 0xfe and 0x80 are not valid UTF-8 on their own, so any text round trip in
        // the cache would change them.
        byte[] font = {0, (byte) 0xff, (byte) 0xfe, (byte) 0x80, 'A'};
        String version = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(font)));
        // newVersion "0" switches the new version off, and maxAge is "0".
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"enableCache\":\"1\",\"enableReport\":\"0\",\"newVersion\":\"0\","
                + "\"maxAge\":\"0\",\"mini_program\":{\"enableCache\":false,\"list\":[]},\"static\":{\"list\":[{\"url\":\""
                + server.url("/s/font.woff") + "\",\"version\":\"" + version + "\"}]}}}"));
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(font)));
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, SlugConfigService.class)
                .putExtra("usePreload", true).putExtra("encodeConfigUrl", server.url("/preload").toString());
        Robolectric.buildService(SlugConfigService.class, intent).create().startCommand(0, 1);
        try {
            server.takeRequest();
            server.takeRequest();
            String url = server.url("/s/font.woff").toString();
            WebResourceResponse response = null;
            // The lookup is polled for up to 500 times 20 ms; if the file never lands, response
            // stays null and the read below throws.
            for (int i = 0; i < 500 && (response = SlugGetLocalSource.getFilterSourceResponse(url, context)) == null; i++) {
                Thread.sleep(20);
            }
            assertTrue(java.util.Arrays.equals(font, okio.Okio.buffer(okio.Okio.source(response.getData())).readByteArray()));
        } finally {
            // Turns the new version back on, since this test's config switched it off in the
            // shared singleton.
            SlugConfig.getInstance().setIsNewVersion(true);
        }
    }

    /** J1: a mini program that the preload lists is downloaded and unzipped, and its version is kept. */
    @Test
    public void preloadUnzipsTheListedMiniProgram() throws Exception {
        // A zip with a single index.html entry is built in memory as the mini program package.
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip);
        out.putNextEntry(new java.util.zip.ZipEntry("index.html"));
        out.write("<html>app9</html>".getBytes("UTF-8"));
        out.close();
        // Only the mini program cache is on, listing appid app9 with version "3" and its download
        // URL.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"enableCache\":\"0\",\"enableReport\":\"0\",\"newVersion\":\"1\","
                + "\"maxAge\":\"60\",\"mini_program\":{\"enableCache\":true,\"list\":[{\"appid\":\"app9\",\"version\":\"3\","
                + "\"downloadURL\":\"" + server.url("/app9.zip") + "\"}]}}}"));
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(zip.toByteArray())));
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildService(SlugConfigService.class, new Intent(context, SlugConfigService.class)
                .putExtra("usePreload", true).putExtra("encodeConfigUrl", server.url("/preload").toString())).create().startCommand(0, 1);
        server.takeRequest();
        // The second request must be the zip, which shows the download follows the config.
        assertEquals("/app9.zip", server.takeRequest().getPath());
        org.json.JSONObject info = null;
        // The local info appears only after the unzip finishes, so it is polled up to 100 times 20
        // ms.
        for (int i = 0; i < 100 && info == null; i++) {
            Thread.sleep(20);
            info = com.tencent.slugsdk.minprogram.MinProgramUtil.getLocalMiniProgramInfo(context, "app9");
        }
        assertEquals("3", info.getString("version"));
        // The package is unzipped under the download path in miniprogramZip/app9/.
        assertTrue(new File(com.tencent.slugsdk.util.SlugUtil.getLocalDownLoadFilePath(context) + "miniprogramZip/app9/index.html").exists());
    }

    /** J1: a config that does not answer is asked three times, then the service stops. */
    @Test
    public void failingConfigIsTriedThreeTimesThenTheServiceStops() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Three 500 responses are queued, one for each attempt the service makes.
            server.enqueue(new MockResponse().setResponseCode(500));
        }
        Context context = RuntimeEnvironment.getApplication();
        SlugConfigService service = Robolectric.buildService(SlugConfigService.class, new Intent(context, SlugConfigService.class)
                .putExtra("usePreload", true).putExtra("encodeConfigUrl", server.url("/preload").toString())).create().startCommand(0, 1).get();
        // stopSelf comes from the service's worker after the last failure, so it is polled up to
        // 200 times 10 ms.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Exactly three requests reached the server, so there was no fourth attempt.
        assertEquals(3, server.getRequestCount());
    }

    /** J2: the close command stops the service. */
    @Test
    public void closeProcessStopsTheService() {
        Context context = RuntimeEnvironment.getApplication();
        // closeProcess stops the service within startCommand itself, so no polling is needed.
        SlugConfigService service = Robolectric.buildService(SlugConfigService.class,
                new Intent(context, SlugConfigService.class).putExtra("closeProcess", true)).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
