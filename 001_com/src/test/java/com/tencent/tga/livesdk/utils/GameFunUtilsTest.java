/*
 * Checks GameFunUtils.callGameCommonFun for two functions: a share, seen through the "MSDKFriend"
 * log tag once the main looper has run, and the midas info, built from the login result set with
 * MSDKLogin.setLoginRet.
 */
package com.tencent.tga.livesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syrotro.gcloud.msdk.api.login.MSDKLogin;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginRet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameFunUtilsTest {
    @Test
    public void qqLinkShareSendsItsGameTagAsJsonAndTimelineShares() throws Exception {
        // Channel 3 with type 4 is expected to go out as a QQ message; the send is posted to the
        // main looper, hence the idle below.
        GameFunUtils.callGameCommonFun(null, GameFunUtils.CallMsdkShare,
                "{\"channel\":3,\"type\":4,\"title\":\"t\",\"url\":\"http://a.b\",\"gameTag\":\"g\"}", null);
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("MSDKFriend");
        String msg = sent.get(sent.size() - 1).msg;
        assertEquals("sendMessage QQ", msg.substring(0, msg.indexOf(':')));
        // The log line reads "sendMessage QQ: ... extraJson=<json>", so the JSON starts 10
        // characters after "extraJson=" begins, and game_tag holds the gameTag.
        assertEquals("g", new JSONObject(msg.substring(msg.indexOf("extraJson=") + 10)).getString("game_tag"));

        // the timeline channel shares instead of sending
        GameFunUtils.callGameCommonFun(null, GameFunUtils.CallMsdkShare, "{\"channel\":2,\"type\":1,\"imgPath\":\"/p.png\"}", null);
        shadowOf(Looper.getMainLooper()).idle();
        sent = ShadowLog.getLogsForTag("MSDKFriend");
        assertTrue(sent.get(sent.size() - 1).msg.startsWith("share WeChat: type=10002"));
    }

    @Test
    public void midasInfoTakesTheQqPayTokenOrTheWeChatToken() throws Exception {
        MSDKLoginRet ret = new MSDKLoginRet();
        ret.openID = "o1";
        ret.channel = "QQ";
        // For a QQ login midas_token comes from pay_token inside channelInfo; once the channel is
        // WeChat it comes from token.
        ret.channelInfo = "{\"pay_token\":\"p1\"}";
        ret.token = "t1";
        MSDKLogin.setLoginRet(ret);
        try {
            assertEquals("p1", new JSONObject(GameFunUtils.callGameCommonFun(null, GameFunUtils.MIDAS_INFO, "", null))
                    .getString("midas_token"));
            ret.channel = "WeChat";
            assertEquals("t1", new JSONObject(GameFunUtils.getMidasInfo()).getString("midas_token"));
        } finally {
            // Clears the static login result so later tests see none.
            MSDKLogin.setLoginRet(null);
        }
    }
}
