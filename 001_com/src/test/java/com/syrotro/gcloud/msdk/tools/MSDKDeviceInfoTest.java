/*
 * Checks that MSDKDeviceInfo obeys the sensitive-info switches kept by MSDKSensitive, and that it
 * reads screen values from the Activity held in MSDKPlatform. The switches and the Activity are
 * static, so tearDown turns collection back on with an empty per-field map and clears the
 * Activity.
 */
package com.syrotro.gcloud.msdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syrotro.gcloud.msdk.api.sensitive.MSDKSensitiveHelper;
import com.syrotro.gcloud.msdk.pelronix.core.MSDKPlatform;
import com.syrotro.gcloud.msdk.pelronix.core.sensitive.MSDKSensitive;
import com.syrotro.gcloud.msdk.pelronix.core.tools.MSDKPIXInit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MSDKDeviceInfoTest {
    @After
    public void tearDown() {
        MSDKSensitive.setCouldCollectSensitiveInfo(true);
        MSDKSensitive.setCollectSensitiveInfo("{}");
        MSDKPlatform.setActivity(null);
    }

    /** J20: switches set before the SDK core loads wait for it, then the device info obeys them. */
    @Test
    public void sensitiveSwitchesReachTheDeviceInfoOnceTheCoreLoads() {
        // The switches are set before loadLib. They must be held and applied once the core loads,
        // as the helper's getter then shows.
        MSDKSensitive.setCouldCollectSensitiveInfo(false);
        MSDKSensitive.setCollectSensitiveInfo("{\"Apn\":\"false\"}");
        MSDKPIXInit.loadLib();
        assertFalse(MSDKSensitiveHelper.getCouldCollectSensitiveInfo());
        // With the global switch off, a field such as the brand reads "disable".
        assertEquals("disable", MSDKDeviceInfo.getBrand());

        // Turning the global switch back on leaves per-field settings in force. Apn, set to false
        // in the JSON, still reads "disable", while Imei, absent from the map, is allowed.
        MSDKSensitive.setCouldCollectSensitiveInfo(true);
        assertFalse(MSDKDeviceInfo.getPermissionCollectSensitive("Apn"));
        assertEquals("disable", MSDKDeviceInfo.getAPN());
        assertTrue(MSDKDeviceInfo.getPermissionCollectSensitive("Imei"));
    }

    /** J21: asked before the game hands over its Activity, the DPI is 0. */
    @Test
    public void screenDpiBeforeTheActivityIsZero() {
        // Both caches are reset, so the value is worked out again instead of being read from an
        // earlier test.
        ReflectionHelpers.setStaticField(MSDKDeviceInfo.class, "mCurDisplayMetrics", null);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(MSDKDeviceInfo.class, "deviceInfoMap").clear();
        // With no cached metrics and no Activity, the DPI must be exactly 0.
        assertEquals(0f, MSDKDeviceInfo.getScreenDPI(), 0f);
    }

    /** J21: screen info comes from the game's Activity that the SDK holds. */
    @Test
    public void screenInfoComesFromTheGamesActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MSDKPlatform.setActivity(activity);
        // The "DPI" is the display density, not dots per inch. The resolution is width "*" height
        // in pixels, both taken from the held Activity's resources.
        assertEquals(activity.getResources().getDisplayMetrics().density, MSDKDeviceInfo.getScreenDPI(), 0.001f);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels + "*"
                + activity.getResources().getDisplayMetrics().heightPixels, MSDKDeviceInfo.getScreenResolution());
    }
}
