/*
 * Checks that a type "99" message from the game, whose data is a JSON debug config, makes
 * UnityGameCaller write that config to a file under FilePath.DIR_ROOT.
 * ESTPluginTool.readLocalSwitchBeanInFile must then read its Debug and environment values and
 * delete the file, so the config is applied once.
 */
package com.tencent.estvbc.manager.gamecaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.estvbc.shadow.common.LocalSwitchBean;
import com.tencent.estvbc.utils.ESTPluginTool;
import com.tencent.estvbc.utils.FilePath;
import com.tencent.estvbc.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UnityGameCallerTest {
    @Test
    public void aDebugConfigFromTheGameIsUsedByTheNextInitOnce() {
        // FilePath.init comes first so DIR_ROOT points into the application's storage before the
        // file is written and looked up.
        FilePath.init(RuntimeEnvironment.getApplication());
        new UnityGameCaller("BcSDK", "callbackMethod")
                .call("{\"type\":\"99\",\"data\":\"{\\\"Debug\\\":true,\\\"environment\\\":1}\"}");
        File file = new File(FilePath.DIR_ROOT, SPUtils.DEBUG_CONFIG_IN_GAME);
        assertTrue(file.exists());
        LocalSwitchBean bean = ESTPluginTool.readLocalSwitchBeanInFile(new LocalSwitchBean());
        assertTrue(bean.Debug);
        assertEquals(1, bean.environment);
        assertFalse(file.exists());
    }
}
