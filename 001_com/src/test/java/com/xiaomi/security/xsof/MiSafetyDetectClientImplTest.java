package com.xiaomi.security.xsof;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.security.xsof.common.api.MiSafetyDetectApi;
import com.xiaomi.security.xsof.internal.SafetyDetectThread;
import com.xiaomi.security.xsof.safetydetect.MiSafetyDetectClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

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
        SecurityCentre centre = SecurityCentre.install();
        final MiSafetyDetectClient client = MiSafetyDetect.getMiSafetyDetectClient(RuntimeEnvironment.getApplication());
        client.init("app1", "key1");
        final AtomicReference<MiSafetyDetectApi.RiskAppResponse> apps = new AtomicReference<>();
        final AtomicReference<MiSafetyDetectApi.SimulatedTouchResponse> touch = new AtomicReference<>();
        Thread game = new Thread(() -> {
            client.getRiskApps(apps::set);
            client.getSimulatedTouchDetectResult(500, touch::set);
        });
        game.start();
        game.join();
        SecurityCentre.await(() -> apps.get() != null && touch.get() != null);
        assertEquals("[com.cheat/ab/1]", apps.get().getRiskApps().toString());
        assertEquals("touch:500", touch.get().getResult());
        assertEquals("{\"PACKAGE_NAME\":\"" + RuntimeEnvironment.getApplication().getPackageName()
                + "\",\"APP_KEY\":\"key1\",\"APP_ID\":\"app1\"}", centre.caller);
    }

    /** A request on the main thread is refused at once (1002); a second one of a kind in flight too (1003). */
    @Test
    public void mainThreadAndDuplicateRequestsAreRefused() throws Exception {
        MiSafetyDetectClientImpl client = new MiSafetyDetectClientImpl(RuntimeEnvironment.getApplication());
        AtomicReference<MiSafetyDetectApi.RiskAppResponse> apps = new AtomicReference<>();
        client.getRiskApps(apps::set);
        assertEquals(1002, apps.get().getStatusCode());
        AtomicReference<Integer> second = new AtomicReference<>();
        Thread game = new Thread(() -> {
            MiSafetyDetectClientImpl.checkRequestStatus(11);
            second.set(MiSafetyDetectClientImpl.checkRequestStatus(11).statusCode);
        });
        game.start();
        game.join();
        assertEquals(1003, (int) second.get());
    }

    /** A service that never answers: after 30 s without messages the client unbinds and the task
     *  ends with 1004. */
    @Test
    public void silentServiceEndsTheTaskWhenIdle() throws Exception {
        SecurityCentre centre = SecurityCentre.install();
        centre.silent = true;
        final MiSafetyDetectClient client = MiSafetyDetect.getMiSafetyDetectClient(RuntimeEnvironment.getApplication());
        final AtomicReference<MiSafetyDetectApi.RiskAppResponse> apps = new AtomicReference<>();
        Thread game = new Thread(() -> client.getRiskApps(apps::set));
        game.start();
        game.join();
        SecurityCentre.await(() -> centre.caller != null);
        shadowOf(SafetyDetectThread.instance.handlerThread.getLooper()).idleFor(java.time.Duration.ofSeconds(31));
        SecurityCentre.await(() -> apps.get() != null);
        assertEquals(1004, apps.get().getStatusCode());
    }

    /** Plays the security centre (a Xiaomi device with its detection service): each request is
     *  answered through the callback binder it carries. */
    public static class SecurityCentre extends Binder {
        public volatile String caller;
        public volatile boolean silent;

        public static SecurityCentre install() {
            Application app = RuntimeEnvironment.getApplication();
            ShadowBuild.setManufacturer("Xiaomi");
            Intent action = new Intent("com.xiaomi.security.xsof.SAFETY_DETECT_SERVICE").setPackage("com.miui.securitycenter");
            ResolveInfo info = new ResolveInfo();
            info.serviceInfo = new ServiceInfo();
            info.serviceInfo.packageName = "com.miui.securitycenter";
            info.serviceInfo.name = "com.miui.securitycenter.DetectService";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(action, info);
            SecurityCentre centre = new SecurityCentre();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(action,
                    new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), centre);
            return centre;
        }

        /** Runs the main looper (where the connection arrives) until done, for at most 5 s. */
        public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
            for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            data.enforceInterface("com.xiaomi.security.xsof.IMiSafetyDetectServer");
            caller = data.readString();
            String answer;
            if (code == 1) {
                answer = "token:" + data.readString() + ":" + data.readInt();
            } else if (code == 2) {
                answer = "[{\"type\":1,\"packageName\":\"com.cheat\",\"signaturesMd5\":\"ab\"},{\"packageName\":\"c\"}]";
            } else {
                answer = "touch:" + data.readLong();
            }
            IBinder callback = data.readStrongBinder();
            reply.writeNoException();
            if (silent) {
                return true;
            }
            Parcel result = Parcel.obtain();
            result.writeInterfaceToken(IDetectCallback.DetectCallbackStub.DESCRIPTOR);
            result.writeString(answer);
            result.writeInt(0);
            callback.transact(1, result, null, 0);
            result.recycle();
            return true;
        }
    }
}
