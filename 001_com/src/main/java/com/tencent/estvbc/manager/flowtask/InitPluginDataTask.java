/*
 * Copies the settings gathered by earlier tasks from InitData onto the PluginDataHolder singleton,
 * then hands control to the next task. It also builds a new CommonInfo carrying the versions, skin
 * path, HTTP host and environment id. pluginZipFile, skinFilePath and authInfo are dereferenced
 * directly, so they must be non-null when this runs.
 */
package com.tencent.estvbc.manager.flowtask;

import com.tencent.estvbc.host.flowTaskLib.FlowTask;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskDispatcher;
import com.tencent.estvbc.httprequest.BaseRequest;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.shadow.common.CommonInfo;
import com.tencent.estvbc.shadow.common.PluginDataHolder;
import com.tencent.estvbc.utils.L;

public class InitPluginDataTask extends FlowTask<InitData> {
    private static final String TAG = "bcsdk_InitPluginData";

    @Override
    public void process(InitData input, FlowTaskDispatcher<InitData> dispatcher) {
        L.d(TAG, "start InitPluginDataTask");
        L.d(TAG, "Final Plugin File:" + input.pluginZipFile.getPath());
        L.d(TAG, "Final Skin File:" + input.skinFilePath.getPath());
        PluginDataHolder dataHolder = PluginDataHolder.getInstance();
        dataHolder.initParam = input.initParamBean;
        dataHolder.localSwitch = input.localSwitch;
        dataHolder.authBean = input.authInfo;
        dataHolder.appConfig = input.appConfig;
        dataHolder.tabConfigBean = input.tabConfigBean;
        dataHolder.shouldSpBroadcasting = input.shouldSpBroadcasting;
        dataHolder.broadcastingProductId = input.broadcastingProductId;
        dataHolder.broadcastingEncoder = input.broadcastingEncoder;
        dataHolder.kaiboOpenID = input.authInfo.kaibo_openid;
        CommonInfo commonInfo = new CommonInfo();
        commonInfo.msdk_params = input.msdkParam;
        // String.valueOf turns the version into text, for example a pluginVersion of 12 becomes
        // "12".
        commonInfo.pluginVersion = String.valueOf(input.pluginVersion);
        commonInfo.skinVersion = String.valueOf(input.skinVersion);
        commonInfo.skinPath = input.skinFilePath.getPath();
        commonInfo.httpHost = BaseRequest.HTTP_HOST;
        commonInfo.envId = input.envId;
        // CommonInfo is attached only after all its fields are filled, and it replaces whatever
        // instance the holder had before.
        dataHolder.commonInfo = commonInfo;
        dispatcher.next();
    }
}
