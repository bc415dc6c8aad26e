/*
 * First start-up step: it copies fixed game settings into the global Configs and derives the debug
 * flag and server host from the caller's InitParams and local debug configuration. It then lets
 * the flow continue unconditionally. It requires in.initParams to be set before the flow starts.
 */
package com.tencent.tga.livesdk.pluginproc.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.tgahttp.Configs.Configs;
import com.loopj.android.tgahttp.Configs.HttpUtil;
import com.tencent.tga.livesdk.SgameConfig;
import com.talvadex.utils.LOG;
import com.tencent.tga.livesdk.pluginproc.InitData;
import com.tencent.tga.livesdk.utils.LocalConfigs;
import com.tencent.tga.sdklib.flowtask.FlowTask;
import com.tencent.tga.sdklib.flowtask.FlowTaskDispatcher;

/**
 * 做一些参数传递和设置
 */
public class ProcPrepareTask extends FlowTask<InitData> {

    private static final String TAG = "PrepareTask";
    private final Context context;

    public ProcPrepareTask(Context context) {
        this.context = context;
    }

    @Override
    public void process(InitData in, FlowTaskDispatcher<InitData> dispatcher) {
        Configs.GAME_ID = SgameConfig.sgame_GAME_ID;
        Configs.CLIENT_TYPE = SgameConfig.sgame_CLIENT_TYPE;
        Configs.SOURCE_ID = SgameConfig.sourceid;
        Configs.HTTP_KEY = "YOUR_HTTP_KEY";
        Configs.PB_KEY = "YOUR_PB_KEY";

        // Only the value 1 enables debug; for example 0 or 2 both give false.
        Configs.Debug = in.initParams.isDebug == 1;
        Configs.MODEL = in.initParams.model;

        //本地内部调试配置初始化
        LocalConfigs.init(context);

        //设置的环境优先
        String host = HttpUtil.getServerMap().get(LocalConfigs.serverName);
        if (!TextUtils.isEmpty(host))
            in.initParams.httpHost = host;

        // Local configuration can only turn debug on, never off. LOG.Debug then follows the
        // combined value.
        Configs.Debug = Configs.Debug || LocalConfigs.Debug;
        LOG.Debug = Configs.Debug;

        dispatcher.next();
    }
}
