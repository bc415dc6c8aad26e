/*
 * Robolectric tests of how the Huawei and Honor OAID getters report through their callback. Each
 * `(result, oaid)` pair is flattened to a "result:oaid" string in a thread-safe list. The Huawei
 * getter is run before and after the "pps_oaid" global setting exists, and the main looper is
 * pumped until both reports arrive. The Honor getter is checked once with the global "oaid"
 * setting already present.
 */
package com.belmeno.mgpa.deviceid.base;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.belmeno.mgpa.deviceid.DeviceIDResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HuaweiIdGetterTest {

    /** M6: the OAID comes from the global setting; without it the service path is taken and fails. */
    @Test
    public void readsTheSettingThenFallsBackToTheService() throws Exception {
        // A copy-on-write list, because the callback may be invoked from a thread other than the
        // test's while the loop below reads the size.
        final List<String> results = new CopyOnWriteArrayList<>();
        HuaweiIdGetter getter = new HuaweiIdGetter(RuntimeEnvironment.getApplication(), (result, oaid) -> {
            results.add(result + ":" + oaid);
        });
        // This first call happens before the setting exists, so it has to take the service path,
        // which is expected to report OAID_GET_EXCEPTION with a null oaid.
        getter.fetchFromSettings();
        Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), "pps_oaid", "oaid-1");
        getter.fetchFromSettings();
        // Polls for about one second: each round runs the main looper's queued work and then
        // sleeps 20 ms, stopping once both reports are in.
        for (int i = 0; i < 50 && results.size() < 2; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, results.size());
        // The checks use `contains`, so they do not depend on whether the setting read or the
        // failed service path reports first.
        assertEquals(true, results.contains(DeviceIDResult.SUCCESS + ":oaid-1"));
        assertEquals(true, results.contains(DeviceIDResult.OAID_GET_EXCEPTION + ":null"));
    }

    /** M6: the Honor getter takes the global "oaid" setting first. */
    @Test
    public void honorReadsTheGlobalSetting() {
        final List<String> results = new CopyOnWriteArrayList<>();
        Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), "oaid", "oaid-2");
        // The result is read with `get(0)` straight after `requestDeviceId`, so the Honor getter
        // must have reported before returning when the setting is present.
        new HonorIdGetter(RuntimeEnvironment.getApplication(), (result, oaid) -> results.add(result + ":" + oaid)).requestDeviceId();
        assertEquals(DeviceIDResult.SUCCESS + ":oaid-2", results.get(0));
    }
}
