/*
 * Runs one download end to end against a MockWebServer. The manager accepts the URL with result 0,
 * writes the ten-byte body under the target directory using the URL's file name, lists the
 * download as finished, and no longer reports it finished once deleted. The download runs in the
 * background, so the test polls isFinish for up to about five seconds.
 */
package com.belmeno.mgpa.bgdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /** M4: a "mgpa-down" download completes and is listed as finished. */
    @Test
    public void downloadFinishesAndIsListed() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("0123456789"));
        server.start();
        String url = server.url("/file.dat").toString();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "down");
        DownloadManager manager = new DownloadManager();
        manager.init(RuntimeEnvironment.getApplication(), true, 1);
        assertEquals(0, manager.statDownload(url, dir.getPath()));
        for (int i = 0; i < 100 && !manager.isFinish(url); i++) {
            Thread.sleep(50);
        }
        assertTrue(manager.isFinish(url));
        // The saved file takes its name from the last URL path segment, file.dat, and holds all
        // ten bytes.
        assertEquals(10, new File(dir, "file.dat").length());
        assertEquals(1, manager.getAllDownloads().size());
        manager.deleteDownload(url);
        assertFalse(manager.isFinish(url));
        server.shutdown();
    }
}
