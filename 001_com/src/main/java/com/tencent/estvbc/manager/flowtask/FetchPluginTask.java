/*
 * Sets data.pluginZipFile and data.pluginVersion as an init flow step, then moves the flow on.
 * When both LocalSwitchBean.Debug and isPluginLocalUpdate are on, it first copies a plugin zip
 * from a URI into the cache dir and uses it. Any failure there falls through to PluginFileFetcher.
 * That fetcher's callback goes on with the fetched or current file, or after a failure with
 * FilePath.FILE_PLUGIN if it exists, and calls dispatcher.error only when that file is missing
 * too.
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
import com.tencent.estvbc.manager.download.PluginFileFetcher;
import com.tencent.estvbc.shadow.common.LocalSwitchBean;
import com.tencent.estvbc.utils.ESTUtil;
import com.tencent.estvbc.utils.FilePath;
import com.tencent.estvbc.utils.FileUtils;
import com.tencent.estvbc.utils.L;

import java.io.File;
import java.io.InputStream;

/**
 * DESC    : 下载更新依赖的插件包
 */
public class FetchPluginTask extends FlowTask<InitData> implements FlowRecord {
    private static final String TAG = "bcsdk_FetchPluginTask";
    /**
     * Used to open the URI, to find the cache and external dirs, and to let the fetcher read
     * assets.
     */
    private final Context mContext;

    public FetchPluginTask(Context context) {
        this.mContext = context;
    }

    /**
     * Returns a file URI for estvbc-plugin.zip in the app's external files dir, or null when that
     * dir is unavailable or the file is absent.
     */
    public Uri getPluginFileUri(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir != null) {
            File file = new File(dir, "estvbc-plugin.zip");
            if (file.exists()) {
                return Uri.fromFile(file);
            }
        }
        return null;
    }
    @Override
    public void process(final InitData data, final FlowTaskDispatcher<InitData> dispatcher) {
        L.d(TAG, "FetchPluginTask start...");
        final long beginTimeMillis = System.currentTimeMillis();

        // 从本地获取插件zip包
        LocalSwitchBean localSwitchBean = data.localSwitch;
        // Both flags must be on; otherwise the local override is skipped and only the fetcher path
        // runs.
        if (localSwitchBean.Debug && localSwitchBean.isPluginLocalUpdate) {//如果开关是开的，并且有文件，则使用本地插件
            L.d(TAG, "localSwitch.isPluginLocalUpdate: " + true);
            InputStream is = null;
            // Any exception from choosing, opening, copying or versioning the file is caught
            // below, and the task then goes on to the fetcher path.
            try {
                Uri pluginUri = null;
                // From API level R on, a non-empty SettingConstants.PLUGIN is used first, else the
                // external files copy; below R, an empty setting falls back to a fixed
                // content-provider URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if( SettingConstants.PLUGIN.isEmpty()){
                        pluginUri = getPluginFileUri(mContext);
                    }else {
                        pluginUri = Uri.parse(SettingConstants.PLUGIN);
                    }
                } else {
                    if( SettingConstants.PLUGIN.isEmpty()){
                        pluginUri = Uri.parse("content://com.tencent.estvbc.demo.fileprovider/plugin/estvbc-plugin.zip");
                    }else {
                        pluginUri = Uri.parse(SettingConstants.PLUGIN);
                    }
                }
                L.d(TAG, "pluginUri = " + pluginUri);
                is = mContext.getContentResolver().openInputStream(pluginUri);
                // The stream is copied to a plain cache file, so ESTUtil.getPluginVersion and
                // later steps work on a File, not a URI.
                File destPluginFile = new File(mContext.getCacheDir(), "estvbc-plugin-local.zip");
                FileUtils.writeFileFromIS(destPluginFile, is, false);
                // If the copy left no file, nothing is reported here and the fetcher path runs
                // instead.
                if (destPluginFile.exists()) {
                    data.pluginVersion = ESTUtil.getPluginVersion(destPluginFile);
                    data.pluginZipFile = destPluginFile;
                    L.d(TAG, "local plugin file exists, pluginVersion = " + data.pluginVersion);
                    dispatcher.next();
                    // Returning skips the fetcher, so dispatcher.next() is called once.
                    return;
                }
            } catch (Exception e) {
                L.e(TAG, "加载本地插件失败:" + e.getMessage());
            } finally {
                // closeIO runs on every path, including the early return after next().
                FileUtils.closeIO(is);
            }
        }

        //从远程更新插件
        FileFetcher fileDownloader = new PluginFileFetcher();
        // A new fetcher is made per run, and its callback is set before start so no result is
        // missed.
        fileDownloader.setCallback(new FileFetcher.Callback() {
            @Override
            public void onSuccess(File pluginFile, long version) {
                L.d(TAG, "PluginFile download success, version = " + version);
                Track.getInstance()
                        .event("box_tv_getplugin",
                                Track.getInstance().buildAdditionParamsMap("0", (System.currentTimeMillis() - beginTimeMillis) + "", ""));
                // version is the remote ver after a download, or the local file's version when no
                // newer one exists.
                data.pluginVersion = version;
                data.pluginZipFile = pluginFile;
                dispatcher.next();
            }

            @Override
            public void onFail(String errorMsg) {
                L.d(TAG, "PluginFile download fail, error = " + errorMsg);
                Track.getInstance()
                        .event("box_tv_getplugin",
                                Track.getInstance().buildAdditionParamsMap("-1", (System.currentTimeMillis() - beginTimeMillis) + "", errorMsg));
                //本地缓存
                File pluginFile = FilePath.FILE_PLUGIN;
                // FilePath.FILE_PLUGIN is the same file that PluginFileFetcher.localFile()
                // returns. So after a failed download or hash mismatch, an earlier zip is still
                // used and its version is read again from the file.
                if (pluginFile.exists()) {
                    L.d(TAG, "PluginFile download fail, use local: " + pluginFile.getPath());
                    data.pluginVersion = ESTUtil.getPluginVersion(pluginFile);
                    data.pluginZipFile = pluginFile;
                    dispatcher.next();
                } else {
                    dispatcher.error(FlowTaskResult.ErrCode.ERRCODE_PLUGIN_DOWNLOAD_FAILED.getValue(), errorMsg);
                }
            }
        });

        // 1: 拷贝assets文件
        fileDownloader.start(mContext, BcConstants.ResourceMode.FROM_ASSETS);
    }
}
