/*
 * Final start-up step: it hands the installed plugin's class loader and the init parameters to the
 * plugin's initSDK. It turns the plugin's callback into continuing or failing the flow.
 */
package com.tencent.tga.livesdk.pluginproc.tasks;

import android.content.Context;

import com.talvadex.TGAPluginCallBack;
import com.tencent.tga.livesdk.pluginproc.InitData;
import com.tencent.tga.livesdk.pluginproc.reflect.ReflectCaller;
import com.tencent.tga.sdklib.flowtask.FlowTask;
import com.tencent.tga.sdklib.flowtask.FlowTaskDispatcher;

import dalvik.system.DexClassLoader;

public class CallPluginInitTask extends FlowTask<InitData> {
    private static final String TAG = "CallPluginInitTask";
    private final Context context;

    public CallPluginInitTask(Context context) {
        this.context = context;
    }

    @Override
    public void process(final InitData inData, final FlowTaskDispatcher<InitData> dispatcher) {
        // The plugin package is only set by InstallPluginApkTask after a successful load, so this
        // task must run after it.
        DexClassLoader classLoader = inData.pluginPackage.classLoader;
        // The flow advances only when the plugin calls back, which may happen after process
        // returns.
        ReflectCaller.sdkInit(context, classLoader, inData.initParams, new TGAPluginCallBack() {
            @Override
            public void onSuccess() {
                dispatcher.next();
            }

            @Override
            public void onFail(String msg) {
                dispatcher.error("CallPluginInit error:" + msg);
            }
        });
    }
}
