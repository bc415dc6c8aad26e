/*
 * Tests the XiaomiTrustDeviceData singleton, which sends a challenge to the security centre's
 * service and holds the answer as a status code and result string for the engine to poll. It
 * borrows install and await from MiSafetyDetectClientImplTest to fake a Xiaomi device and to run
 * the main looper, where the service connection arrives. The status reads -1 until an answer
 * comes.
 */
package com.tencent.tp.extension;

import static com.xiaomi.security.xsof.MiSafetyDetectClientImplTest.await;
import static com.xiaomi.security.xsof.MiSafetyDetectClientImplTest.install;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import device.SecurityCentre;

@RunWith(RobolectricTestRunner.class)
public class XiaomiTrustDeviceDataTest {
    @Before
    public void setUp() {
        // Clears the singleton so each test starts with a fresh instance and status.
        ReflectionHelpers.setStaticField(XiaomiTrustDeviceData.class, "mInstance", null);
    }

    /** J16: on a Xiaomi device the security centre answers the challenge with the token, polled by the engine. */
    @Test
    public void tokenComesFromTheSecurityCentre() throws Exception {
        // Makes the device report Xiaomi and binds the SecurityCentre test service.
        install(new SecurityCentre(RuntimeEnvironment.getApplication()));
        XiaomiTrustDeviceData.getInstance().initXiaomiTrustDeviceData(RuntimeEnvironment.getApplication(), "app1", "key1", "challenge1");
        // Waits at most 5 s for the status to leave -1.
        await(() -> XiaomiTrustDeviceData.getInstance().getStatusCode() != -1);
        assertEquals(0, XiaomiTrustDeviceData.getInstance().getStatusCode());
        assertEquals("token:challenge1:2", XiaomiTrustDeviceData.getInstance().getResult());
    }

    /** Another maker's device is unsupported (2000); a missing argument asks nothing. */
    @Test
    public void otherDevicesAreUnsupported() throws Exception {
        // Empty app key: nothing is asked, so after 100 ms the status is still -1.
        XiaomiTrustDeviceData.getInstance().initXiaomiTrustDeviceData(RuntimeEnvironment.getApplication(), "app1", "", "challenge1");
        Thread.sleep(100);
        assertEquals(-1, XiaomiTrustDeviceData.getInstance().getStatusCode());
        // install is not called in this test, so the manufacturer is not Xiaomi.
        XiaomiTrustDeviceData.getInstance().initXiaomiTrustDeviceData(RuntimeEnvironment.getApplication(), "app1", "key1", "challenge1");
        await(() -> XiaomiTrustDeviceData.getInstance().getStatusCode() != -1);
        // 2000 marks the unsupported device.
        assertEquals(2000, XiaomiTrustDeviceData.getInstance().getStatusCode());
        assertEquals("error: Unsupported device", XiaomiTrustDeviceData.getInstance().getResult());
    }
}
