/*
 * Checks that the two-argument TunnelInfo constructor stores its second argument, trimmed, as the
 * channel ID and leaves the version empty, so the three joined fields read "appkey||ch7".
 */
package com.tencent.beacon.upload;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TunnelInfoTest {
    @Test
    public void theTwoArgumentFormTakesTheChannelNotTheVersion() {
        TunnelInfo info = new TunnelInfo("appkey", " ch7 ");
        assertEquals("appkey||ch7", info.getAppKey() + "|" + info.getVersion() + "|" + info.getChannelID());
    }
}
