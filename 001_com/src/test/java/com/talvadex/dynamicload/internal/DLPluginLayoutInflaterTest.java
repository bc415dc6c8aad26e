/*
 * Copies a plug-in package out of the app's assets into its files directory and loads it through
 * DLPluginManager. It then checks that a DLPluginLayoutInflater built on the application context
 * turns a bare framework widget name into a TextView and a bare support-library name into a
 * ViewPager.
 */
package com.talvadex.dynamicload.internal;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class DLPluginLayoutInflaterTest {
    @Test
    public void pluginInflaterFindsWidgetsAndSupportViews() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "plugin.apk");
        try (InputStream in = app.getAssets().open("livesdk/tgaPubgmhdTVPlugin.zip")) {
            // REPLACE_EXISTING lets the copy overwrite a package left in the files directory by an
            // earlier run.
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        DLPluginManager.getInstance(app).loadApk(apk.getPath(), 1);
        DLPluginLayoutInflater inflater = new DLPluginLayoutInflater(app);
        assertTrue(inflater.onCreateView("TextView", null) instanceof TextView);
        assertTrue(inflater.onCreateView("ViewPager", null) instanceof ViewPager);
    }
}
