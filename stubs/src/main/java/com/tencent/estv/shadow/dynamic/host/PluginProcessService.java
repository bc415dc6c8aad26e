/*
 * Stand-in for the plug-in framework's process service, the Service that would host the plug-in
 * in its own process. The plug-in is absent: it reports its start and binding.
 */
package com.tencent.estv.shadow.dynamic.host;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.tencent.estv.shadow.core.common.LoggerFactory;

public class PluginProcessService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        LoggerFactory.getLogger(PluginProcessService.class).info("plugin process service created: " + getClass().getName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        LoggerFactory.getLogger(PluginProcessService.class).info("plugin process service bound: " + intent);
        return new Binder();
    }
}
