/*
 * Checks that SpManager reports a downloaded plug-in APK as valid only while the file's MD5
 * matches the one stored by setNewApkInfo, and that newHostVersion reports a host change only
 * once.
 */
package com.tencent.tga.livesdk.pluginmanger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.tga.livesdk.uitl.VersionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SpManagerTest {
    @Test
    public void downloadedApkServesWhileItsMd5MatchesAndAHostUpdateIsSeenOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "new.apk");
        Files.write(apk.toPath(), "plugin".getBytes("UTF-8"));
        SpManager.setNewApkInfo(app, apk.getPath(), "2", SpManager.STATE_OK, VersionUtil.md5("plugin"));
        assertTrue(SpManager.isNewApkValid(app));
        // New content gives a different MD5, so the stored check fails.
        Files.write(apk.toPath(), "tampered".getBytes("UTF-8"));
        assertFalse(SpManager.isNewApkValid(app));
        // a failed check sticks, even once the file is right again
        Files.write(apk.toPath(), "plugin".getBytes("UTF-8"));
        assertFalse(SpManager.isNewApkValid(app));

        // The first call reports the change and the next one does not, so the check remembers the
        // host version it has seen.
        assertTrue(SpManager.newHostVersion(app));
        assertFalse(SpManager.newHostVersion(app));
    }
}
