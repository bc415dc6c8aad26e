/*
 * Preloads the plugin zip through Shadow.preload and advances the flow from the callback, not when
 * process returns. onLoadComplete stores the library directory on InitData. onEnterComplete
 * records a success tracking event with the elapsed time and calls next. onEnterError records a
 * failure event and reports ERRCODE_SHADOW_PRELOAD_FAILED.
 */
package com.tencent.estvbc.manager.flowtask;

import android.content.Context;

import com.tencent.box.trackLite.Track;
import com.tencent.estvbc.host.Shadow;
import com.tencent.estvbc.host.callback.BaseEnterCallback;
import com.tencent.estvbc.host.flowTaskLib.FlowTask;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskDispatcher;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskResult;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.utils.L;

import java.io.File;
import java.util.Map;

public class ShadowPreloadTask extends FlowTask<InitData> {

    private static final String TAG = "bcsdk_PreloadTask";

    private final Context context;

    public ShadowPreloadTask(Context context) {
        this.context = context;
    }

    @Override
    public void process(InitData input, FlowTaskDispatcher<InitData> dispatcher) {
        L.d(TAG, "shadow preload start");
        final long startTime = System.currentTimeMillis();
        String zipPath = input.pluginZipFile.getAbsolutePath();
        L.d(TAG, "zip file path: " + zipPath);
        Shadow.preload(context, zipPath, new BaseEnterCallback() {
            @Override
            public void onLoadComplete(Map<String, Object> map) {
                L.d(TAG, "preload onLoadComplete");
                // The value under "libraryDir" is cast to File, and a missing key stores null.
                File dir = (File) map.get("libraryDir");
                input.libraryDir = dir;
            }

            @Override
            public void onEnterComplete() {
                L.d(TAG, "preload finish");
                // Elapsed milliseconds since process started; for example, 1200 ms is sent as
                // "1200" with status "0".
                long cost = System.currentTimeMillis() - startTime;
                Track.getInstance().event("box_tv_loadplugin",
                        Track.getInstance().buildAdditionParamsMap("0", cost + "", ""));
                dispatcher.next();
            }

            @Override
            public void onEnterError(String errMsg) {
                L.d(TAG, "preload fail");
                long cost = System.currentTimeMillis() - startTime;
                // The failure event uses status "-1" and carries errMsg, so the load outcome is
                // tracked before the flow errors out.
                Track.getInstance().event("box_tv_loadplugin", Track.getInstance()
                        .buildAdditionParamsMap("-1", cost + "", errMsg));
                dispatcher.error(FlowTaskResult.ErrCode.ERRCODE_SHADOW_PRELOAD_FAILED.getValue(), "preload fail");
            }
        });
    }
}
