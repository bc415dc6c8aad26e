/*
 * Runs UploadManager against an OkHttp MockWebServer whose base URL is written into the
 * application's manifest metadata before the singleton is built. The networking call is checked
 * for its path and its appId and userId headers. It also checks that CosTokenManager keeps the
 * storage token and that the cloud-control file is written. The report call then posts the commit
 * file's text and deletes it. setUp keeps a fixed order: metadata first, then clearing the
 * singleton, then initOnce.
 */
package com.tencent.hawk.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.tencent.hawk.bridge.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The APM report upload and the networking call that fetches the cloud control and the storage
 * token, against a local report server named by the manifest's PERFSIGHT.REPORT_URL.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {
    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("PERFSIGHT.REPORT_URL", server.url("/").toString().replaceAll("/$", ""));
        // Clearing the static instance lets initOnce build again with this test's server URL;
        // without it, a singleton from an earlier test would keep that test's shut-down address.
        ReflectionHelpers.setStaticField(UploadManager.class, "instance", null);
        UploadManager.initOnce(context, "1001", "openid1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Writes the text as the commit file in the app's private files directory, replacing earlier
     * content, and returns that file so a test can check whether an upload deleted it.
     */
    private File report(String text) throws Exception {
        FileOutputStream out = context.openFileOutput(Constant.PERFSIGHT_COMMIT_FILE, Context.MODE_PRIVATE);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return context.getFileStreamPath(Constant.PERFSIGHT_COMMIT_FILE);
    }

    @Test
    public void networkingKeepsTheCloudControlAndTheStorageTokenThenTheReportIsPosted() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"strategyMap\":{\"APM_MODULE\":\"0\"},\"cosInfo\":{\"bucket\":\"b\","
                + "\"region\":\"r\",\"domain\":\"cos.local\",\"tmpSecretId\":\"id\",\"tmpSecretKey\":\"k\",\"sessionToken\":\"t\"}}"));
        UploadManager.reportNetWorkByPerfSight();
        RecordedRequest networking = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/apmApi/android/networking", networking.getPath());
        assertEquals("1001", networking.getHeader("appId"));
        assertEquals("openid1", networking.getHeader("userId"));
        assertEquals("cos.local", CosTokenManager.getInstance().getTokenBean().domain);
        assertTrue(context.getFileStreamPath(Constant.APM_STANDALONE_CC_HTTP).exists());

        File file = report("level1 60fps");
        server.enqueue(new MockResponse().setBody("ok"));
        assertTrue(UploadManager.reportByPerfSight());
        RecordedRequest perf = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/apmApi/android/perf", perf.getPath());
        assertEquals("level1 60fps", perf.getBody().readUtf8());
        assertFalse(file.exists());
    }

    @Test
    public void aNullStorageValueDoesNotBreakTheNetworkingCall() throws Exception {
        // A null bucket inside cosInfo must still leave exactly one recorded request and let the
        // call return without an exception.
        server.enqueue(new MockResponse().setBody("{\"cosInfo\":{\"bucket\":null}}"));
        UploadManager.reportNetWorkByPerfSight();
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void anEmptyReportIsKeptAndAFailedOneIsDropped() throws Exception {
        // An empty report is not sent: false comes back, the server sees no request and the file
        // stays. A report that gets a 500 also returns false, but its file is removed.
        File file = report("");
        assertFalse(UploadManager.reportByPerfSight());
        assertTrue(file.exists());
        assertEquals(0, server.getRequestCount());

        report("x");
        server.enqueue(new MockResponse().setResponseCode(500));
        assertFalse(UploadManager.reportByPerfSight());
        assertFalse(file.exists());
    }
}
