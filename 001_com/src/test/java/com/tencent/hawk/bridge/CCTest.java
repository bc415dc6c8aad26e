/*
 * Stores a cloud-control answer with Fetcher.storeStandaloneCC and asks CC.checkHawkEnabled
 * whether APM may run, with the supported ABIs set by each test. The helper wraps every strategy
 * in the same envelope with other [1], so tests differ only in strategyMap.
 */
package com.tencent.hawk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * The cloud-control gate, on the cloud control that the report server's answer left in the app's
 * files.
 */
@RunWith(RobolectricTestRunner.class)
public class CCTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private boolean enabledWith(String strategy) throws Exception {
        Fetcher.storeStandaloneCC(context, ("{\"other\":[1],\"strategyMap\":{" + strategy + "}}").getBytes("UTF-8"));
        return CC.checkHawkEnabled(context, "u1", "t", "m");
    }

    @Test
    public void aGrayQualityControlIsKeptAndTheModuleSwitchTurnsApmOff() throws Exception {
        // On arm64-v8a, an APM_QCC of 3 enables APM and is saved under APM_QCC_GRAY_KEY in the
        // APM_CFG_NAME preferences; an APM_MODULE of 0 then disables it.
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a"});
        assertTrue(enabledWith("\"APM_QCC\":\"3\""));
        assertEquals(3, context.getSharedPreferences(Constant.APM_CFG_NAME, 0).getInt(Constant.APM_QCC_GRAY_KEY, -1));
        assertFalse(enabledWith("\"APM_MODULE\":\"0\""));
    }

    @Test
    public void x86NeedsItsOwnSwitch() throws Exception {
        // On x86_64 an APM_QCC value alone leaves APM off; APM_ENABLE_X86 "1" is needed.
        ShadowBuild.setSupportedAbis(new String[]{"x86_64"});
        assertFalse(enabledWith("\"APM_QCC\":\"1\""));
        assertTrue(enabledWith("\"APM_ENABLE_X86\":\"1\""));
    }
}
