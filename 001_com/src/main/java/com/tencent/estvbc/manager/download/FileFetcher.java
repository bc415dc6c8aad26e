/*
 * Keeps one local resource file up to date, with a subclass supplying its path, assets name, game
 * path, update config and version reader. start first seeds a missing local file, then compares
 * its version with the auth config, and either downloads a newer copy or reports the local file.
 * Results come only through the Callback given to setCallback, which must be set before start.
 * When a download is started, the callback fires later, from the HttpFileCallback.
 */
package com.tencent.estvbc.manager.download;

import android.content.Context;

import com.tencent.estvbc.BcConstants;
import com.tencent.estvbc.http.HttpClient;
import com.tencent.estvbc.http.HttpFileCallback;
import com.tencent.estvbc.manager.bean.UpdateCfg;
import com.tencent.estvbc.utils.ESTUtil;
import com.tencent.estvbc.utils.FilePath;
import com.tencent.estvbc.utils.FileUtils;
import com.tencent.estvbc.utils.GsonUtils;
import com.tencent.estvbc.utils.L;
import com.tencent.estvbc.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * desc    : 文件更新类，用于获取插件文件，皮肤文件
 */
public abstract class FileFetcher {
    public static final String TAG = "bcsdk_FileDownloader";

    private Callback mCallback;

    /**
     * 下载或者拷贝文件
     *
     * @param context
     * @param resourceMode  1: 拷贝assets文件，2: 拷贝游戏文件
     */
    public void start(Context context, int resourceMode) {
        File localFile = localFile();//if not exists, copy from assets or from game file path
        if (!localFile.exists()) {
            L.d(TAG, "resourceMode = " + resourceMode);
            // Any other resourceMode copies nothing, so a missing file stays missing.
            if (resourceMode == BcConstants.ResourceMode.FROM_ASSETS) {
                copyFromAssets(context, fileName(), localFile);
            } else if (resourceMode == BcConstants.ResourceMode.FROM_GAME) {
                copyFromPath(fromGameFilePath(), localFile);
            }
        }

        long _fileVersion = getFileVersion(localFile);//读取本地版本

        String cfgStr = updateCfg();//从auth接口获取更新信息
        if (StringUtils.isNotEmpty(cfgStr)) {
            UpdateCfg cfg = GsonUtils.fromJson(cfgStr, UpdateCfg.class);
            // Only a strictly higher remote version starts a download. For example, local 3 with
            // cfg.ver 5 downloads, while cfg.ver 5 with local 5 falls through and reports the
            // local file as version 5.
            if (cfg.ver > _fileVersion) {
                download(cfg);//从远程更新本地文件
                // Returning here leaves the reporting to the download callbacks, so the caller
                // never gets an early onSuccess with the old file.
                return;
            }
            L.d(TAG, "now version is newest: " + cfg.ver);
        } else {
            // With no update config, a file whose version is ESTUtil.VERSION_UNKNOWN counts as not
            // found and fails; any other version is reported as is.
            if (_fileVersion == ESTUtil.VERSION_UNKNOWN) {
                if (mCallback != null) {
                    mCallback.onFail("PluginFile not found!");
                }
                return;
            }
        }
        if (mCallback != null) {
            mCallback.onSuccess(localFile, _fileVersion);
        }
    }

    abstract File localFile();

    /**
     * 文件名，用于拷贝assets
     */
    abstract String fileName();

    /**
     * 获取Auth接口返回的更新信息
     */
    abstract String updateCfg();

    /**
     * 从游戏目录内部获取文件路径
     */
    abstract String fromGameFilePath();

    abstract long getFileVersion(File localFile);

    private void download(UpdateCfg cfg) {
        L.d(TAG, "download:" + cfg.toString());
        // The bytes go to a temp file under a random name first, so the hash is checked before the
        // real local file is replaced.
        File downloadTmp = new File(FilePath.DIR_TMP, UUID.randomUUID().toString());
        HttpClient.getInstance().download(cfg.url, new HttpFileCallback() {

            @Override
            public void onSuccess(byte[] bytes) {
                FileUtils.byteArray2File(bytes, downloadTmp);
                String hash = FileUtils.getFileHash256ToString(downloadTmp);
                // Only a hash match copies over localFile(). On a mismatch the earlier local file
                // is kept and only onFail is sent.
                if (cfg.hash.equals(hash)) {
                    FileUtils.copyFile(downloadTmp, localFile());
                    if (mCallback != null) {
                        mCallback.onSuccess(localFile(), cfg.ver);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onFail("downloadPlugin，hash wrong:" + hash);
                    }
                }
            }

            @Override
            public void onFail(int code, String errorMessage) {
                if (mCallback != null) {
                    mCallback.onFail("downloadPlugin， code = " + code +",errorMsg =" + errorMessage);
                }
            }

        });
    }

    private void copyFromAssets(Context context, String assetsName, File dstFile) {
        L.d(TAG, String.format("copyFromAssets: assetsName = %s, destFile = %s", assetsName, dstFile.getPath()));
        try {
            // An IOException is only printed, and start then goes on with whatever file state is
            // left.
            FileUtils.writeFileFromIS(dstFile, context.getAssets().open(assetsName), false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void copyFromPath(String srcFilePath, File dstFile) {
        L.d(TAG, String.format("copyFromGame: srcFile = %s, destFile = %s", srcFilePath, dstFile.getPath()));
        FileUtils.copyFile(new File(srcFilePath), dstFile);
    }


    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public interface Callback {
        void onSuccess(File file, long ver);

        void onFail(String errorMsg);
    }

}
