/*
 * Starts plugin initialisation by running three tasks in a fixed order over the shared InitData
 * singleton. Preparation configures globals, installation loads the plugin APK into
 * InitData.pluginPackage, and the final task calls the plugin's init. The outcome is handed to
 * result.
 */
package com.tencent.tga.livesdk.pluginproc;

import android.content.Context;
import android.util.Log;

import com.tencent.tga.livesdk.pluginproc.tasks.CallPluginInitTask;
import com.tencent.tga.livesdk.pluginproc.tasks.InstallPluginApkTask;
import com.tencent.tga.livesdk.pluginproc.tasks.ProcPrepareTask;
import com.tencent.tga.sdklib.flowtask.FlowTaskExecutor;
import com.tencent.tga.sdklib.flowtask.FlowTaskResult;

public class InitStarter {

    private static final String TAG = "InitStarter";

    public static void start(Context context,FlowTaskResult<InitData> result){
        Log.d(TAG,"InitStarter start");
        // The order is required, because each task reads what the earlier one wrote. Install needs
        // Configs.Debug from preparation. The init call needs pluginPackage from install.
        FlowTaskExecutor.create(InitData.Holder.INSTANCE)
                .addFlow(new ProcPrepareTask(context))
                .addFlow(new InstallPluginApkTask(context))
                .addFlow(new CallPluginInitTask(context))
                .execute(result);
    }
}
