/*
 * Asks EsTvPluginManager, by reflection on getPluginProcessServiceName, which service backs the
 * plug-in part "shadow-app". It then checks in the package manager that this service is declared
 * in the ":estPlugin" process, and that PluginService returns a binder when bound.
 */
package com.tencent.estvbc.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;

import com.tencent.estvbc.host.manager.EsTvPluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PluginServiceTest {
    @Test
    public void theFrameworksServiceIsDeclaredInThePluginProcessAndBinds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the service that the plug-in manager names for the plug-in's part
        String name = ReflectionHelpers.callInstanceMethod(new EsTvPluginManager(context), "getPluginProcessServiceName",
                ReflectionHelpers.ClassParameter.from(String.class, "shadow-app"));
        // getServiceInfo throws NameNotFoundException for a service absent from the manifest,
        // which fails the test before the process check.
        ServiceInfo info = context.getPackageManager().getServiceInfo(new ComponentName(context, name), 0);
        assertEquals(context.getPackageName() + ":estPlugin", info.processName);
        assertNotNull(Robolectric.buildService(PluginService.class).create().get().onBind(new Intent(context, PluginService.class)));
    }
}
