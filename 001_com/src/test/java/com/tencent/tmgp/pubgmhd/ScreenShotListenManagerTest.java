/*
 * Tests a screenshot listener against a media store that Robolectric hosts in-process: each test
 * builds a listening manager, inserts image rows, runs the main looper, then compares the paths
 * the listener collected.
 */
package com.tencent.tmgp.pubgmhd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import device.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotListenManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** J6: a new screenshot reaches the listener once; an old picture and pictures after stopListen don't. */
    @Test
    public void newScreenshotReachesTheListenerOnce() {
        List<String> shots = new ArrayList<>();
        ScreenShotListenManager manager = listening(shots);
        add("/sdcard/Pictures/Screenshots/Screenshot_1.png", System.currentTimeMillis());
        // The same path is inserted again, yet the expected list holds it once, so a repeat must
        // not be reported twice.
        add("/sdcard/Pictures/Screenshots/Screenshot_1.png", System.currentTimeMillis());
        // Taken 60000 ms (one minute) before now, this picture counts as old and is expected to
        // stay unreported.
        add("/sdcard/Pictures/Screenshots/Screenshot_0.png", System.currentTimeMillis() - 60000);
        manager.stopListen();
        add("/sdcard/Pictures/Screenshots/Screenshot_2.png", System.currentTimeMillis());
        assertEquals("[/sdcard/Pictures/Screenshots/Screenshot_1.png]", shots.toString());
    }

    /** A new picture whose path names no screenshot, such as a camera photo, is not reported. */
    @Test
    public void aCameraPhotoIsNoScreenshot() {
        List<String> shots = new ArrayList<>();
        ScreenShotListenManager manager = listening(shots);
        add("/sdcard/DCIM/Camera/IMG_1.jpg", System.currentTimeMillis());
        manager.stopListen();
        assertEquals("[]", shots.toString());
    }

    /** shutdown while listening ends the listening: a later screenshot is not reported. */
    @Test
    public void shutdownWhileListeningStopsTheObservers() {
        List<String> shots = new ArrayList<>();
        ScreenShotListenManager manager = listening(shots);
        manager.shutdown();
        add("/sdcard/Pictures/Screenshots/Screenshot_3.png", System.currentTimeMillis());
        assertEquals("[]", shots.toString());
    }

    /** A manager over the media store, listening, that reports to shots. */
    private ScreenShotListenManager listening(List<String> shots) {
        // Registers the provider under the "media" authority so resolver inserts on the MediaStore
        // URI land in it; each test registers it afresh.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        ScreenShotListenManager manager = new ScreenShotListenManager(context);
        // Every reported path is appended to shots, whose toString the tests compare.
        manager.setListener(shots::add);
        manager.init();
        manager.startListen();
        return manager;
    }

    private void add(String path, long taken) {
        ContentValues values = new ContentValues();
        // "_data" holds the file path and "datetaken" the capture time in epoch milliseconds.
        values.put("_data", path);
        values.put("datetaken", taken);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Runs queued main-thread work, such as observer callbacks, so each insert is handled
        // before the next step or assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
