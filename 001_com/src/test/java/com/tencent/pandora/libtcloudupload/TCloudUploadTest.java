package com.tencent.pandora.libtcloudupload;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TCloudUploadTest {
    @Test
    public void uploadRunsOnItsSessionWhichIsReusedOnceFinishedOrStopped() throws Exception {
        host.Start.loadNatives();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[200 * 1024]);
        out.close();
        TCloudUpload.InitGlobalUpload(RuntimeEnvironment.getApplication());
        TCloudUpload.PrepareUpload("sig");
        int first = TCloudUpload.UploadVideoFile("sig", video.getPath(), null, false, true, "clip");
        int second = TCloudUpload.UploadVideoFile("sig", video.getPath(), null, false, true, "clip");
        assertEquals(first + 1, second);
        TCloudUpload.StopUpload(second);
        for (int i = 0; i < 200 && TCloudUpload.UploadVideoFile("", "", null, false, true, "") != first; i++) {
            Thread.sleep(10);
        }
        // both ids are free again: the finished one first, then the stopped one
        assertEquals(second, TCloudUpload.UploadVideoFile("", "", null, false, true, ""));
    }
}
