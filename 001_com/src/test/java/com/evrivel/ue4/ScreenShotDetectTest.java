/*
 * Checks that screenshot detection, watching image inserts in the media store, passes only fresh
 * screenshots to its callback. A repeated path, a picture named like an ordinary photo, and a
 * screenshot taken a minute before start are all left out, so exactly one path is delivered.
 */
package com.evrivel.ue4;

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
public class ScreenShotDetectTest {
    @Test
    public void onlyScreenshotsReachTheCallback() {
        Context context = RuntimeEnvironment.getApplication();
        // A media provider must be registered under the media authority before start, or the
        // inserts below would reach no provider and no observer would fire.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        final List<String> shots = new ArrayList<>();
        ScreenShotDetect.start(context, new ScreenShotDetect.ScreenShotCallback() {
            @Override
            public void onScreenShot(String picPath, long delay) {
                shots.add(picPath);
            }
        });
        // Idling the main looper after start and after each insert lets the observer callbacks run
        // before the next row goes in.
        shadowOf(Looper.getMainLooper()).idle();
        // a screenshot, the same one again, a plain picture, a screenshot taken before the start
        long now = System.currentTimeMillis();
        String[] paths = {"/sdcard/DCIM/Screen_Shot_2.png", "/sdcard/DCIM/Screen_Shot_2.png", "/sdcard/DCIM/cat.jpg",
                "/sdcard/DCIM/screenshot_old.png"};
        // The last entry is 60000 ms older than now, so it predates start and must be dropped by
        // time even though its name looks like a screenshot.
        long[] taken = {now, now, now, now - 60000};
        for (int i = 0; i < paths.length; i++) {
            ContentValues values = new ContentValues();
            values.put("_data", paths[i]);
            values.put("datetaken", taken[i]);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stop and a final idle come before the assert so no late callback can add to the list
        // afterwards.
        ScreenShotDetect.stop(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[/sdcard/DCIM/Screen_Shot_2.png]", shots.toString());
    }
}
