package com.tencent.tp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SysIntProxyTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SysIntProxy.class, "m_SysIntStatus", 0);
        ReflectionHelpers.setStaticField(SysIntProxy.class, "m_ResponseStr", "");
    }

    /** J15: the request reaches the attestation SDK; this device has no attestation service, so
     *  the poll gives the failure (2) and its text. */
    @Test
    public void attestationAnswerIsPolled() {
        SysIntProxy.invokeSysIntegrity(context, new byte[20], "app1", "");
        assertEquals(2, SysIntProxy.GetStatus());
        assertEquals("SERVICE_UNAVAILABLE: no attestation service on this device", SysIntProxy.GetResponseStr());
    }

    /** No app id, a nonce outside 16..66 bytes, or a named algorithm (the allowed names were
     *  stripped) ask nothing and fail, even after an earlier check succeeded. */
    @Test
    public void badRequestsAskNothing() {
        ReflectionHelpers.setStaticField(SysIntProxy.class, "m_SysIntStatus", 1);
        SysIntProxy.invokeSysIntegrity(context, new byte[20], "", "");
        SysIntProxy.invokeSysIntegrity(context, new byte[15], "app1", "");
        SysIntProxy.invokeSysIntegrity(context, new byte[67], "app1", "");
        SysIntProxy.invokeSysIntegrity(context, new byte[20], "app1", "RS256");
        assertEquals(2, SysIntProxy.GetStatus());
    }
}
