/*
 * Starts SDK initialization: sets the global InitState to INITIALIZING, then builds a flow
 * executor over the shared InitData singleton, registers the startup tasks and runs them, handing
 * the outcome to the given callback. Nothing here sets the state back or to INITIALIZED.
 */
package com.tencent.estvbc.manager;

import android.content.Context;

import com.tencent.estvbc.host.flowTaskLib.FlowTaskExecutor;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskResult;
import com.tencent.estvbc.manager.flowtask.AuthRequestTask;
import com.tencent.estvbc.manager.flowtask.FetchPluginTask;
import com.tencent.estvbc.manager.flowtask.FetchSkinTask;
import com.tencent.estvbc.manager.flowtask.InitBuglyTask;
import com.tencent.estvbc.manager.flowtask.InitPluginDataTask;
import com.tencent.estvbc.manager.flowtask.ParseSkinConfigTask;
import com.tencent.estvbc.manager.flowtask.PlatformVerifyTask;
import com.tencent.estvbc.manager.flowtask.PrepareTask;
import com.tencent.estvbc.manager.flowtask.ShadowPreloadTask;
import com.tencent.estvbc.manager.flowtask.ShadowPrepareTask;
import com.tencent.estvbc.manager.flowtask.TabRequestTask;
import com.tencent.estvbc.utils.L;

public class InitStarter {

    private static final String TAG = "bcsdk_InitStarter";

    public static void start(Context context, FlowTaskResult<InitData> result) {
        L.d(TAG, "InitStarter start");
        // The state is set before any task is built, so code checking InitState.curState sees
        // INITIALIZING while the chain runs.
        InitState.curState = InitState.INITIALIZING;
        // FetchPluginTask and FetchSkinTask are passed in a single addFlow call, while every other
        // task has a call of its own.
        FlowTaskExecutor.create(InitData.getInstance())
                .addFlow(new PlatformVerifyTask())
                .addFlow(new PrepareTask(context))
                .addFlow(new AuthRequestTask())
                .addFlow(new TabRequestTask())
                .addFlow(new FetchPluginTask(context), new FetchSkinTask(context))
                .addFlow(new ParseSkinConfigTask(context))
                .addFlow(new InitBuglyTask(context))
                .addFlow(new InitPluginDataTask())
                .addFlow(new ShadowPrepareTask(context))
                .addFlow(new ShadowPreloadTask(context))
                .execute(result);
    }
}
