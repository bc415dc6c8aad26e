/*
 * Sends a pay request through JNIAdapter.LaunchPay after host.Start.loadNatives. With a null
 * activity nothing is logged. With a set-up activity, the launch runs once the main looper is
 * idled and logs the offer id under APMidasPayAPI.
 */
package com.tencent.midas.comm.jni;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.midas.api.request.APMidasGameRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JNIAdapterTest {
    @Test
    public void payRequestRunsOnTheUiThreadAndAnswersTheEngine() {
        host.Start.loadNatives();
        APMidasGameRequest request = new APMidasGameRequest();
        request.offerId = "o1";
        // With a null activity the request is dropped, and no APMidasPayAPI line appears.
        JNIAdapter.LaunchPay(null, request);
        assertEquals(0, ShadowLog.getLogsForTag("APMidasPayAPI").size());
        JNIAdapter.LaunchPay(Robolectric.buildActivity(Activity.class).setup().get(), request);
        // The log line appears only after idling the main looper. openId was never set, so it
        // prints as null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("launchPay offerId=o1 openId=null", ShadowLog.getLogsForTag("APMidasPayAPI").get(0).msg);
    }
}
