/*
 * Sets up shared state before the rest of initialization: file paths, the local switch file, the
 * HTTP environment, MSDK parameters, the game's init parameters with debug overrides, a HostCaller
 * on PluginDataHolder, and the tracking SDK. Values from the local switch bean override defaults
 * only when present. Any exception stops the flow with ERRCODE_PREPARE_FAILED instead of
 * advancing.
 */
package com.tencent.estvbc.manager.flowtask;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.box.trackLite.ContentProvider;
import com.tencent.box.trackLite.Track;
import com.tencent.estvbc.host.flowTaskLib.FlowTask;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskDispatcher;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskResult;
import com.tencent.estvbc.manager.ESTGameData;
import com.tencent.estvbc.manager.HostCaller;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.report.BoxParamProvider;
import com.tencent.estvbc.shadow.common.InitParamBean;
import com.tencent.estvbc.shadow.common.LocalSwitchBean;
import com.tencent.estvbc.shadow.common.PluginDataHolder;
import com.tencent.estvbc.utils.ESTPluginTool;
import com.tencent.estvbc.utils.FilePath;
import com.tencent.estvbc.utils.L;
import com.tencent.estvbc.utils.MSDKUtil;

public class PrepareTask extends FlowTask<InitData> {

    private static final String TAG = "bcsdk_PrepareTask";

    private final Context context;

    public PrepareTask(Context context) {
        this.context = context;
    }

    @Override
    public void process(InitData input, FlowTaskDispatcher<InitData> dispatcher) {
        try {
            // Runs before anything reads FilePath; later tasks such as ParseSkinConfigTask use
            // FilePath.DIR_TMP.
            FilePath.init(context);
            // The refreshed switch bean is written to InitData.getInstance(), while the following
            // lines read input.localSwitch. The two agree only if input is that singleton.
            InitData.getInstance().localSwitch = ESTPluginTool.readLocalSwitchBeanInFile(InitData.getInstance().localSwitch);
            LocalSwitchBean localSwitchBean = InitData.getInstance().localSwitch;
            // The switch file's Debug flag sets the global L.DEBUG used by every later log call.
            L.DEBUG = localSwitchBean.Debug;
            Log.d(TAG, "L.DEBUG = " + L.DEBUG);
            input.envId = ESTPluginTool.initHttpEnv(input.localSwitch, ESTGameData.getInstance().initParam);
            // The MSDK default is replaced only by a non-null, non-empty value from the switch
            // file. broadcastingEncoder below follows the same rule and otherwise keeps whatever
            // input already held.
            input.msdkParam = MSDKUtil.getMsdkParam();
            if (localSwitchBean.msdkParam != null && !localSwitchBean.msdkParam.isEmpty()) {
                input.msdkParam = localSwitchBean.msdkParam;
            }
            // This is the same object ESTGameData holds, so the overrides below also change that
            // shared instance.
            input.initParamBean = ESTGameData.getInstance().initParam;
            if (localSwitchBean.broadcastingEncoder != null && !localSwitchBean.broadcastingEncoder.isEmpty()) {
                input.broadcastingEncoder = localSwitchBean.broadcastingEncoder;
            }

            // 本地环境参数覆盖
            localParamReplaceInitParam(input.localSwitch, input.initParamBean);

            // HostCaller is placed on the holder before tracking starts and before later tasks
            // copy data into it.
            PluginDataHolder.getInstance().hostCaller = new HostCaller();
            // 初始化tracklite
            initTrackSDK(input);
            dispatcher.next();
        } catch (Exception e) {
            L.e(TAG, "PrepareTask error : " + e.getMessage());
            dispatcher.error(FlowTaskResult.ErrCode.ERRCODE_PREPARE_FAILED.getValue(), "error:" + e.getMessage());
        }
    }

    private void initTrackSDK(InitData input) {
        // appID defaults to appId. accountType "1" keeps it and "2" switches to wxAppId; for
        // example, "2" sends wxAppId to tracking and any other value keeps appId.
        String appID = input.initParamBean.appId;
        if (TextUtils.equals("1", input.initParamBean.accountType)) {
            appID = input.initParamBean.appId;
        } else if (TextUtils.equals("2", input.initParamBean.accountType)) {
            appID = input.initParamBean.wxAppId;
        }
        ContentProvider contentProvider =
                new ContentProvider.Builder(new BoxParamProvider())
                        .setAttaId("ATTA_ID_PLACEHOLDER").setToken("ATTA_TOKEN_PLACEHOLDER")
                        .setAppID(appID).setAppKey("ATTA_ID_PLACEHOLDER")
                        .setAppVersion("10190861008")
                        .setOpenID(input.initParamBean.openId).setUID("")
                        .setAccType("openid").setAreaId(input.initParamBean.areaId)
                        .setBusiness("boxkaibo").setDevice(Build.MANUFACTURER + "#" + input.initParamBean.model)
                        .setBID("").setGameId("")
                        .setPartition(input.initParamBean.partition).setRoleId(input.initParamBean.gameUid)
                        .setSdkAppId(input.initParamBean.sdkAppId)
                        .setRefer("")
                        .build();
        // Debug is on only when isDebug equals "1". The content provider is set before
        // init(context) in the same chain.
        Track.getInstance().setIsDebug(TextUtils.equals(input.initParamBean.isDebug, "1"))
                .setContentProvider(contentProvider)
                .init(context);
    }

    /**
     * Applies only when the switch file's Debug flag is true. Each non-empty custom field replaces
     * the matching init parameter, and empty or null fields leave it unchanged.
     */
    private void localParamReplaceInitParam(LocalSwitchBean localSwitchBean, InitParamBean initParamBean) {
        if (localSwitchBean.Debug) {
            if (!TextUtils.isEmpty(localSwitchBean.customOpenid)) {
                initParamBean.openId = localSwitchBean.customOpenid;
            }
            if (!TextUtils.isEmpty(localSwitchBean.customUid)) {
                initParamBean.gameUid = localSwitchBean.customUid;
            }
            if (!TextUtils.isEmpty(localSwitchBean.sdkAppId)) {
                initParamBean.sdkAppId = localSwitchBean.sdkAppId;
            }
            if (!TextUtils.isEmpty(localSwitchBean.secretKey)) {
                initParamBean.secretKey = localSwitchBean.secretKey;
            }
            if (!TextUtils.isEmpty(localSwitchBean.nickname)) {
                initParamBean.nickName = localSwitchBean.nickname;
            }
        }
    }
}
