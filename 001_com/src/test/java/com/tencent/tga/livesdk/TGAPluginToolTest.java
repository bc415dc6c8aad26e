/*
 * Checks how TGAPluginTool.initAccountData parses an account JSON into a PluginAccountBean, how
 * initPopTvJson builds the pop-up JSON from that bean, and which server name a debug account
 * leaves in the static HttpUtil.curServer.
 */
package com.tencent.tga.livesdk;

import static org.junit.Assert.assertEquals;

import com.loopj.android.tgahttp.Configs.Configs;
import com.loopj.android.tgahttp.Configs.HttpUtil;
import com.talvadex.utils.LOG;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TGAPluginToolTest {
    @Test
    public void accountNeedsGameUidAndOpenidAndFeedsThePopUpJson() throws Exception {
        PluginAccountBean bean = new PluginAccountBean();
        // A gameUid alone is not enough: without an openid the account is refused with -1.
        assertEquals(-1, TGAPluginTool.initAccountData(RuntimeEnvironment.getApplication(), bean,
                "{\"accountType\":\"1\",\"gameUid\":\"u1\"}", false));
        // popwindowParam is JSON whose resultstr is itself JSON, hence three levels of escaping;
        // the pop-up JSON is expected to merge room from that inner string, openid from the
        // account and pop_cd_period from configRsp.
        String account = "{\"accountType\":\"1\",\"gameUid\":\"u1\",\"openid\":\"o1\",\"configRsp\":\"{\\\"pop_cd_period\\\":30}\","
                + "\"popwindowParam\":\"{\\\"result\\\":0,\\\"resultstr\\\":\\\"{\\\\\\\"room\\\\\\\":7}\\\"}\"}";
        assertEquals(0, TGAPluginTool.initAccountData(RuntimeEnvironment.getApplication(), bean, account, false));
        JSONObject pop = new JSONObject(TGAPluginTool.initPopTvJson(bean));
        assertEquals(7, pop.getInt("room"));
        assertEquals("o1", pop.getString("openid"));
        assertEquals(30, pop.getInt("pop_cd_period"));
    }

    @Test
    public void debugAccountPicksTheServerOfItsHostOrTheTestServer() {
        try {
            TGAPluginTool.initAccountData(RuntimeEnvironment.getApplication(), new PluginAccountBean(),
                    "{\"accountType\":\"1\",\"isDebug\":\"1\",\"httpHost\":\"https://exp-api.service.example\"}", false);
            assertEquals("exp", HttpUtil.curServer);
            TGAPluginTool.initAccountData(RuntimeEnvironment.getApplication(), new PluginAccountBean(),
                    "{\"accountType\":\"1\",\"isDebug\":\"1\"}", false);
            assertEquals("test", HttpUtil.curServer);
        } finally {
            HttpUtil.curServer = "release";
            Configs.Debug = false;
            LOG.Debug = false;
        }
    }
}
