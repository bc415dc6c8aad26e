/*
 * Sets data.skinFilePath and data.skinVersion as an init flow step, then moves the flow on. When
 * LocalSwitchBean.Debug and isSkinLocalUpdate are both on, it first copies a skin file from a URI
 * into the cache dir and uses it, falling through to SkinFileFetcher on any failure. The fetcher's
 * callback goes on with the fetched or current skin, or after a failure with FilePath.FILE_SKIN if
 * it exists. It calls dispatcher.error only when no skin file is left.
 */
package com.tencent.estvbc.manager.flowtask;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.tencent.box.trackLite.Track;
import com.tencent.estvbc.BcConstants;
import com.tencent.estvbc.SettingConstants;
import com.tencent.estvbc.host.flowTaskLib.FlowRecord;
import com.tencent.estvbc.host.flowTaskLib.FlowTask;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskDispatcher;
import com.tencent.estvbc.host.flowTaskLib.FlowTaskResult;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.manager.download.FileFetcher;
import com.tencent.estvbc.manager.download.SkinFileFetcher;
import com.tencent.estvbc.shadow.common.LocalSwitchBean;
import com.tencent.estvbc.utils.ESTUtil;
import com.tencent.estvbc.utils.FilePath;
import com.tencent.estvbc.utils.FileUtils;
import com.tencent.estvbc.utils.L;

import java.io.File;
import java.io.InputStream;

/**
 * DESC    : 更新皮肤
 */
public class FetchSkinTask extends FlowTask<InitData> implements FlowRecord {

    private static final String TAG = "bcsdk_FetchSkinTask";
    /**
     * Needed for the content resolver, the cache and external dirs, and the assets read by the
     * fetcher.
     */
    private final Context mContext;

    /**
     * 加载皮肤
     */
    public FetchSkinTask(Context context) {
        this.mContext = context;
    }
    /**
     * Despite its name, this looks for estvbc.skin in the external files dir, and returns a file
     * URI or null when the dir or file is missing.
     */
    public Uri getPluginFileUri(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir != null) {
            File file = new File(dir, "estvbc.skin");
            if (file.exists()) {
                return Uri.fromFile(file);
            }
        }
        return null;
    }

    @Override
    public void process(final InitData data, final FlowTaskDispatcher<InitData> dispatcher) {
        L.d(TAG, "FetchSkinTask start...");
        final long beginTimeMillis = System.currentTimeMillis();

        //加载本地数据
        LocalSwitchBean localSwitchBean = data.localSwitch;
        // The local override needs both flags; if either is off, only the fetcher path below runs.
        if (localSwitchBean.Debug && localSwitchBean.isSkinLocalUpdate) {
            L.d(TAG, "localSwitch.isSkinLocalUpdate: " + true);
            InputStream is = null;
            // Exceptions from choosing, opening, copying or versioning the skin are logged in the
            // catch, and the task then goes on to the fetcher path.
            try {
                Uri skinUri = null;
                // From API level R on, a non-empty SettingConstants.SKIN is used first, else the
                // external files copy; below R, an empty setting uses a fixed content-provider
                // URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (SettingConstants.SKIN.isEmpty()) {
                        skinUri = getPluginFileUri(mContext);
                    } else {
                        skinUri = Uri.parse(SettingConstants.SKIN);
                    }
                } else {
                    if (SettingConstants.SKIN.isEmpty()) {
                        skinUri = Uri.parse("content://com.tencent.estvbc.demo.fileprovider/plugin/estvbc.skin");
                    } else {
                        skinUri = Uri.parse(SettingConstants.SKIN);
                    }
                }

                L.d(TAG, "skinUri = " + skinUri);
                is = mContext.getContentResolver().openInputStream(skinUri);
                // The copy in the cache dir gives ESTUtil.getSkinVersion and later steps a plain
                // File to read.
                File destSkinFile = new File(mContext.getCacheDir(), "est-local.skin");
                FileUtils.writeFileFromIS(destSkinFile, is, false);
                if (destSkinFile.exists()) {
                    // skinFilePath is set first because the next line reads the version back from
                    // it.
                    data.skinFilePath = destSkinFile;
                    data.skinVersion = ESTUtil.getSkinVersion(data.skinFilePath);
                    L.d(TAG, "local skin file exists, skinVersion = " + data.skinVersion);
                    dispatcher.next();

                    // Returning skips the fetcher, so the flow is advanced only once.
                    return;
                }
            } catch (Exception e) {
                L.e(TAG, "加载本地皮肤失败:" + e.getMessage());
            } finally {
                // The stream is closed on every path, including after the early return.
                FileUtils.closeIO(is);
            }

        }

        //从远程更新
        FileFetcher fileDownloader = new SkinFileFetcher();
        // The callback is set before start, because start only reports to a callback that is
        // already set.
        fileDownloader.setCallback(new FileFetcher.Callback() {
            @Override
            public void onSuccess(File skinFile, long version) {
                L.d(TAG, "SkinFile download success, version = " + version);
                Track.getInstance()
                        .event("box_tv_getskinkey",
                                Track.getInstance().buildAdditionParamsMap("0", (System.currentTimeMillis() - beginTimeMillis) + "", ""));
                // version is the remote ver after a download, or the local version when the remote
                // one is not higher.
                data.skinVersion = version;
                data.skinFilePath = skinFile;
                dispatcher.next();
            }

            @Override
            public void onFail(String errorMsg) {
                L.d(TAG, "SkinFile download fail, error = " + errorMsg);
                Track.getInstance()
                        .event("box_tv_getskinkey",
                                Track.getInstance().buildAdditionParamsMap("-1", (System.currentTimeMillis() - beginTimeMillis) + "", errorMsg));
                // This is the same path that SkinFileFetcher.localFile() uses, so a skin seeded or
                // downloaded earlier still lets the flow go on, with its version read again from
                // the file.
                File skinFile = FilePath.FILE_SKIN;
                if (skinFile.exists()) {
                    L.d(TAG, "SkinFile download fail, use local: " + skinFile.getPath());
                    data.skinVersion = ESTUtil.getSkinVersion(skinFile);
                    data.skinFilePath = skinFile;
                    dispatcher.next();
                } else {
                    dispatcher.error(FlowTaskResult.ErrCode.ERRCODE_SKIN_DOWNLOAD_FAILED.getValue(), errorMsg);
                }
            }
        });
        // 1: 拷贝assets文件
        fileDownloader.start(mContext, BcConstants.ResourceMode.FROM_ASSETS);
    }
}
