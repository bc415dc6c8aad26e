/*
 * Checks that screen-record detection turns a newly added display into a start callback and its
 * removal into a finish callback. After stop nothing more arrives, so the list holds exactly those
 * two calls.
 */
package com.evrivel.ue4.screenrecorddetect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordDetectTest {
    @Test
    public void displayAddedAndRemovedReachTheCallback() {
        final List<String> calls = new ArrayList<>();
        ScreenRecordDetect.start(RuntimeEnvironment.getApplication(), new ScreenRecordDetect.ScreenRecordCallback() {
            @Override
            public void onScreenRecordStart() {
                calls.add("start");
            }

            @Override
            public void onScreenRecordFinish() {
                calls.add("finish");
            }
        });
        // Each idle runs the display events queued on the main looper, so every callback lands
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        // The returned id is kept so that the same display can be removed; the string is a
        // Robolectric display qualifier giving its size.
        int display = ShadowDisplayManager.addDisplay("w100dp-h100dp");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDisplayManager.removeDisplay(display);
        shadowOf(Looper.getMainLooper()).idle();
        ScreenRecordDetect.stop(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[start, finish]", calls.toString());
    }
}
