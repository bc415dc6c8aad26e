/*
 * Checks NoDoubleClickUtils, which tells by tag whether a call falls within the interval since the
 * last accepted one, and PermissionUtils.getLocationPermit, which gives -1 without fine location
 * permission and 0 with it.
 */
package com.tencent.tga.livesdk.uitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmallUtilsTest {
    @Test
    public void repeatsWithinTheIntervalAreDoubleClicksAndLocationNeedsItsPermission() {
        // the clock counts from the device's boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(NoDoubleClickUtils.isDoubleClick("exit", 500));
        // Same tag at the same time, within 500 ms, so it is a repeat.
        assertTrue(NoDoubleClickUtils.isDoubleClick("exit", 500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // 1000 ms later is beyond 500 ms, so it is accepted again.
        assertFalse(NoDoubleClickUtils.isDoubleClick("exit", 500));
        // This leaves 1000 ms since the last accepted call, within the two-second default, so the
        // next call counts as a repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // no interval means two seconds
        assertTrue(NoDoubleClickUtils.isDoubleClick("exit", 0));

        Application app = RuntimeEnvironment.getApplication();
        assertEquals(-1, PermissionUtils.getLocationPermit(app));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(0, PermissionUtils.getLocationPermit(app));
    }
}
