/*
 * Tests the Xiaomi safety-detect client against a fake security-centre service bound through
 * Robolectric. install makes the device a Xiaomi one and makes bindService hand back a given
 * binder; await runs the main looper, where the connection arrives, until a condition holds.
 * Requests must come from a worker thread, since the main thread is refused, so the tests start a
 * thread, join it and then wait on the main looper for the callbacks. The static inFlightApis set
 * tracks requests in progress and is cleared before each test so entries from one test cannot make
 * the next look like duplicates.
 */
package com.xiaomi.security.xsof;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;

import com.xiaomi.security.xsof.common.api.MiSafetyDetectApi;
import com.xiaomi.security.xsof.internal.SafetyDetectThread;
import com.xiaomi.security.xsof.safetydetect.MiSafetyDetectClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import device.SecurityCentre;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MiSafetyDetectClientImplTest {
    @Before
    public void setUp() {
        MiSafetyDetectClientImpl.inFlightApis.clear();
    }

    /** J17: risk apps and the simulated-touch result come from the security centre's service. */
    @Test
    public void riskAppsAndTouchResultComeFromTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(new SecurityCentre(app));
        // A package with an accessibility service and one signature, installed so the risk-app
        // scan finds it.
        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "com.cheat";
        ServiceInfo clicker = new ServiceInfo();
        clicker.packageName = "com.cheat";
        clicker.name = "com.cheat.Clicker";
        clicker.permission = Manifest.permission.BIND_ACCESSIBILITY_SERVICE;
        cheat.services = new ServiceInfo[]{clicker};
        cheat.signatures = new Signature[]{new Signature("ab")};
        shadowOf(app.getPackageManager()).installPackage(cheat);
        // Enabling the clicker in secure settings is what the touch check reports.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.cheat/.Clicker");
        final MiSafetyDetectClient client = MiSafetyDetect.getMiSafetyDetectClient(app);
        client.init("app1", "key1");
        final AtomicReference<MiSafetyDetectApi.RiskAppResponse> apps = new AtomicReference<>();
        final AtomicReference<MiSafetyDetectApi.SimulatedTouchResponse> touch = new AtomicReference<>();
        // Both requests run on a worker thread, since the main thread would get 1002.
        Thread game = new Thread(() -> {
            client.getRiskApps(apps::set);
            client.getSimulatedTouchDetectResult(500, touch::set);
        });
        game.start();
        // The calls return once queued; the callbacks come later, so await is still needed.
        game.join();
        await(() -> apps.get() != null && touch.get() != null);
        // Each risk app reads as package name, a hex value and 1, joined by slashes.
        assertEquals("[com.cheat/2408ad11f9eb830da749e2a36a29eff7/1]", apps.get().getRiskApps().toString());
        // The touch result is the enabled accessibility service as written in settings.
        assertEquals("com.cheat/.Clicker", touch.get().getResult());
    }

    /** A request on the main thread is refused at once (1002); a second one of a kind in flight too (1003). */
    @Test
    public void mainThreadAndDuplicateRequestsAreRefused() throws Exception {
        MiSafetyDetectClientImpl client = new MiSafetyDetectClientImpl(RuntimeEnvironment.getApplication());
        AtomicReference<MiSafetyDetectApi.RiskAppResponse> apps = new AtomicReference<>();
        // Called on the test's main thread, so the callback runs at once with 1002, before any
        // service is bound.
        client.getRiskApps(apps::set);
        assertEquals(1002, apps.get().getStatusCode());
        AtomicReference<Integer> second = new AtomicReference<>();
        Thread game = new Thread(() -> {
            // The first check marks request kind 11 as in flight; the second, made while it still
            // is, gets 1003.
            MiSafetyDetectClientImpl.checkRequestStatus(11);
            second.set(MiSafetyDetectClientImpl.checkRequestStatus(11).statusCode);
        });
        game.start();
        game.join();
        assertEquals(1003, (int) second.get());
    }

    /** A service that gets the caller's info but never answers: after 30 s without messages the client
     *  unbinds and the task ends with 1004. */
    @Test
    public void silentServiceEndsTheTaskWhenIdle() throws Exception {
        final AtomicReference<String> caller = new AtomicReference<>();
        // This binder checks the interface token, keeps the string the client sends and replies
        // without ever calling back.
        install(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.xiaomi.security.xsof.IMiSafetyDetectServer");
                caller.set(data.readString());
                reply.writeNoException();
                return true;
            }
        });
        final MiSafetyDetectClient client = MiSafetyDetect.getMiSafetyDetectClient(RuntimeEnvironment.getApplication());
        client.init("app1", "key1");
        final AtomicReference<MiSafetyDetectApi.RiskAppResponse> apps = new AtomicReference<>();
        Thread game = new Thread(() -> client.getRiskApps(apps::set));
        game.start();
        game.join();
        await(() -> caller.get() != null);
        // The caller info is JSON holding the package name, app key and app id.
        assertEquals("{\"PACKAGE_NAME\":\"" + RuntimeEnvironment.getApplication().getPackageName()
                + "\",\"APP_KEY\":\"key1\",\"APP_ID\":\"app1\"}", caller.get());
        // Moves the client's handler thread clock past the 30 s idle limit, so it unbinds and ends
        // the pending task.
        shadowOf(SafetyDetectThread.instance.handlerThread.getLooper()).idleFor(java.time.Duration.ofSeconds(31));
        await(() -> apps.get() != null);
        // 1004 is the status of a task ended without an answer.
        assertEquals(1004, apps.get().getStatusCode());
    }

    /** A Xiaomi device whose security centre's detection service answers through the given binder. */
    public static <T extends IBinder> T install(T centre) {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the maker that Build reports to Xiaomi.
        ShadowBuild.setManufacturer("Xiaomi");
        // The action is bound inside the security centre's package.
        Intent action = new Intent("com.xiaomi.security.xsof.SAFETY_DETECT_SERVICE").setPackage("com.miui.securitycenter");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.miui.securitycenter";
        info.serviceInfo.name = "device.SecurityCentre";
        // Resolving the intent finds the service, and binding it yields the given binder under
        // this component name.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(action, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(action,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), centre);
        // Returned so callers keep a typed reference.
        return centre;
    }

    /** Runs the main looper (where the connection arrives) until done, for at most 5 s. */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms cap the wait at 5 s; a timeout fails nothing here, the assertion
        // after it does.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
