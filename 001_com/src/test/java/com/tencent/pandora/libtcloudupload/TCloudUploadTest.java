/*
 * Checks how TCloudUpload hands out session numbers from UploadVideoFile. A refused upload of a
 * missing file keeps its session until StopUpload, and a finished upload frees its session for the
 * next call. Natives are loaded and InitGlobalUpload is called before any upload. The second test
 * uploads a 1 GiB file so the upload is still running when stopped, then checks that its late
 * completion frees only its own session.
 */
package com.tencent.pandora.libtcloudupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class TCloudUploadTest {
    @Test
    public void uploadRunsOnItsSessionWhichIsReusedOnceFinishedOrStopped() throws Exception {
        host.Start.loadNatives();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
        FileOutputStream out = new FileOutputStream(video);
        // 200 KiB of zeros, small enough for the upload to finish within the polling window below.
        out.write(new byte[200 * 1024]);
        out.close();
        TCloudUpload.InitGlobalUpload(RuntimeEnvironment.getApplication());
        TCloudUpload.PrepareUpload("sig");
        String missing = video.getPath() + ".missing";
        // a refused upload keeps its session until it is stopped
        int a = TCloudUpload.UploadVideoFile("sig", missing, null, false, true, "clip");
        int b = TCloudUpload.UploadVideoFile("sig", missing, null, false, true, "clip");
        // Because a still holds its session, b gets the next number, a + 1.
        assertEquals(a + 1, b);
        TCloudUpload.StopUpload(a);
        assertEquals(a, TCloudUpload.UploadVideoFile("sig", missing, null, false, true, "clip"));
        // a finished upload frees its session
        int c = TCloudUpload.UploadVideoFile("sig", video.getPath(), null, false, true, "clip");
        int next = -1;
        // Polls up to 200 times at 10 ms. Each probe takes a missing-file session, which stays
        // held, so c's number can only come back after c's upload has finished and freed it.
        for (int i = 0; i < 200 && next != c; i++) {
            Thread.sleep(10);
            next = TCloudUpload.UploadVideoFile("sig", missing, null, false, true, "clip");
        }
        assertEquals(c, next);
    }

    @Test
    public void aStoppedUploadsLateCompletionFreesNoLaterSession() throws Exception {
        host.Start.loadNatives();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.mp4");
        RandomAccessFile out = new RandomAccessFile(video, "rw");
        // setLength makes the file 1 << 30 bytes (1073741824), large enough to still be uploading
        // when stopped.
        out.setLength(1L << 30);
        out.close();
        TCloudUpload.InitGlobalUpload(RuntimeEnvironment.getApplication());
        String missing = video.getPath() + ".missing";
        int a = TCloudUpload.UploadVideoFile("sig", video.getPath(), null, false, true, "clip");
        TCloudUpload.StopUpload(a);
        // the stopped upload keeps its session until its completion, which frees no later session
        int b = TCloudUpload.UploadVideoFile("sig", missing, null, false, true, "clip");
        int next = -1;
        // The loop ends once a's number comes back, which happens only after a's upload completes.
        // b's session is still held, so next must differ from b.
        for (int i = 0; i < 200 && next != a; i++) {
            Thread.sleep(10);
            next = TCloudUpload.UploadVideoFile("sig", missing, null, false, true, "clip");
        }
        assertEquals(a, next);
        assertNotEquals(b, next);
    }
}
