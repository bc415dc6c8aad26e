/*
 * Checks two value beans: the auth-info builder refuses an empty token and keeps built objects
 * apart from later builder changes, and purchase results compare every field.
 */
package com.dalvolin.common.intf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BeansTest {
    @Test
    public void authInfoNeedsAnAccessToken() {
        ThirdPartyAuthInfo.Builder builder = new ThirdPartyAuthInfo.Builder().setOpenId("o1").setExpiresIn(60);
        // An empty access token makes build return null instead of an object.
        assertNull(builder.build(""));
        ThirdPartyAuthInfo info = builder.build("tok");
        // Changing the builder after build must leave the earlier info at "o1", so the built
        // object holds its own copy of the values.
        builder.setOpenId("o2");
        assertEquals("o1", info.getOpenId());
        assertEquals(60, info.getExpiresIn());
    }

    @Test
    public void vivoResultComparesAllFields() {
        RequestBuyResult a = new RequestBuyResultForViVo("p", "o", "k", null);
        assertTrue(a.equals(new RequestBuyResultForViVo("p", "o", "k", null)));
        assertFalse(a.equals(new RequestBuyResultForViVo("p", "o", "k", "t")));
        assertEquals("[p=p, o=null]", new RequestBuyResult("p", null).toString());
    }
}
