/*
 * Picks which plugin APK to load, then loads it and stores the result in InitData for the next
 * task. The candidates are a downloaded APK recorded by SpManager, a copy obtained through a
 * content provider when local plugins are enabled, and the APK bundled in assets as the fallback.
 * The chosen file is checked for existence, parsed and loaded by DLPluginManager. Success calls
 * dispatcher.next(). Any failure calls dispatcher.error.
 */
package com.tencent.tga.livesdk.pluginproc.tasks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.loopj.android.tgahttp.Configs.Configs;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.dynamicload.internal.DLPluginPackage;
import com.talvadex.utils.DLUtils;
import com.talvadex.utils.LOG;
import com.talvadex.utils.MD5;
import com.tencent.tga.livesdk.pluginmanger.SpManager;
import com.tencent.tga.livesdk.pluginproc.InitData;
import com.tencent.tga.livesdk.utils.FileUtils;
import com.tencent.tga.livesdk.utils.LocalConfigs;
import com.tencent.tga.livesdk.utils.TGAPluginUtils;
import com.tencent.tga.sdklib.flowtask.FlowTask;
import com.tencent.tga.sdklib.flowtask.FlowTaskDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 复制插件到私有目录
 * 具体解压过程交给PluginManager
 */
public class InstallPluginApkTask extends FlowTask<InitData> {

    private static final String TAG = "InstallPluginApkTask";
    private final Context context;

    public InstallPluginApkTask(Context context) {
        this.context = context;
    }

    @Override
    public void process(InitData in, FlowTaskDispatcher<InitData> dispatcher) {

        //获取下载到的最新apk
        String newApkFile = null;
        // The downloaded APK is only considered when SpManager marks it valid, or always in debug
        // mode. Configs.Debug must already be set by ProcPrepareTask.
        boolean isNewApkValid = SpManager.isNewApkValid(context);
        if (isNewApkValid || Configs.Debug) {
            newApkFile = SpManager.getNewApkFile(context);
        } else {
            newApkFile = "";
        }


        boolean newHostVersion = SpManager.newHostVersion(context);
        // After a host update the downloaded plugin is marked STATE_ERROR, so later runs also
        // ignore it until a new one is recorded.
        if (newHostVersion) {
            //宿主更新后，直接使用assets中的Apk，并清空下载的最新版本
            SpManager.setNewApkState(context, SpManager.STATE_ERROR);
            newApkFile = "";
        }

        //设置了使用本地插件，则使用copyApkFromExternal
        if (LocalConfigs.isPluginFromLocal) {
            String externalApkFile = copyApkFromExternal();
            if (FileUtils.isFileExist(externalApkFile)) {
                newApkFile = externalApkFile;
            }
        }

        String pluginApkPath = "";
        // Example: a valid download exists, the host is unchanged, local plugins are off and
        // isOpenFromAssets is false, so the downloaded path is used. If the chosen file is missing
        // or assets are forced, the bundled APK is copied instead.
        if (!FileUtils.isFileExist(newApkFile) || LocalConfigs.isOpenFromAssets(context)) {
            pluginApkPath = copyApkFromAssets();
        } else {
            pluginApkPath = newApkFile;
        }

        // copyApkFromAssets returns an empty path on IOException. That empty path lands here and
        // is reported as an error.
        if (!TextUtils.isEmpty(pluginApkPath) && new File(pluginApkPath).exists()) {
            LOG.d(TAG, "plugin apk path :" + pluginApkPath);
            boolean installApkSuccess = installApk(pluginApkPath, in);
            if (installApkSuccess) {
                dispatcher.next();
            } else {
                dispatcher.error("installApk error");
            }
        } else {
            dispatcher.error("CopyApkFromAssetsTask error");
        }
    }


    /**
     * 从assets中拷贝baseApk到私有目录
     */
    private String copyApkFromAssets() {
        String pluginApkPath = "";
        try {
            LOG.d(TAG, "copyApkFromAssets");
            // The target is an app-private directory, and the fixed file name means each call
            // overwrites the previous base copy.
            String liveDir = context.getDir("tga_live_plugin", Context.MODE_PRIVATE).getPath();
            File baseApkSdCardFile = new File(liveDir + "/baseApk.apk");

            InputStream srcIs = context.getAssets().open("livesdk/tgaPubgmhdTVPlugin.zip");
            OutputStream destOs = new FileOutputStream(baseApkSdCardFile);
            FileUtils.copyStream(srcIs, destOs);
            LOG.d(TAG, "copy baseApk finish");
            pluginApkPath = baseApkSdCardFile.getPath();

            // The MD5 and versionCode of the fresh copy are recorded with STATE_OK. SpManager then
            // describes this bundled APK as the current plugin.
            String md5 = MD5.bufferToString(MD5.digest(baseApkSdCardFile));

            PackageInfo pi = null;
            if (context.getPackageManager() != null)
                pi = context.getPackageManager().getPackageArchiveInfo(pluginApkPath, PackageManager.GET_ACTIVITIES);
            // If the archive cannot be parsed, pi stays null and nothing is recorded, but the
            // copied path is still returned.
            if (pi != null) {
                String version = "" + pi.versionCode;
                SpManager.setNewApkInfo(context, pluginApkPath, version, SpManager.STATE_OK, md5);
            }

        } catch (IOException e) {
            LOG.e(TAG, "copyApkAndFireRequest error : " + e.getMessage());
            pluginApkPath = "";
        }
        return pluginApkPath;
    }

    /**
     * Copies the plugin exposed by a content provider into the cache directory. It returns that
     * file's path, or an empty path on any exception.
     */
    private String copyApkFromExternal() {
        try {
            LOG.d(TAG, "copyApkFromExternal");

            //copy ContentProvider共享的文件流
            Uri uri = Uri
                    .parse("content://com.tencent.pubg.demo.fileprovider/plugin/tgaPubgmhdTVPlugin.zip");
            InputStream srcIs = context.getContentResolver().openInputStream(uri);
            File destDir = new File(context.getCacheDir(), "tgaPubgmhdTVPlugin-tmp.zip");
            FileUtils.writeFileFromIS(destDir, srcIs, false);
            return destDir.getPath();
        } catch (Exception e) {
            LOG.e(TAG, "拷贝本地插件失败:" + e.getMessage());
            return "";
        }
    }

    /**
     * Parses the APK first so an unreadable file fails before the plugin manager is involved. On
     * success it publishes the package in iData, which CallPluginInitTask reads.
     */
    private boolean installApk(String path, InitData iData) {
        LOG.d(TAG, "installApk");
        PackageInfo mainPackageInfo = DLUtils.getPackageInfo(context, path);
        if (mainPackageInfo == null) {
            LOG.e(TAG, "parsing apk file error:" + path);
            return false;
        }

        DLPluginManager pluginManager = DLPluginManager.getInstance(context);
        // loadApk receives the plugin_version held before this install. The version read from the
        // newly loaded file replaces it only afterwards.
        DLPluginPackage pluginPackage = pluginManager.loadApk(path, Configs.plugin_version);
        if (pluginPackage == null) {
            LOG.e(TAG, "loadApk error:" + path);
            return false;
        }

        Configs.plugin_version = TGAPluginUtils.getApkVersion(context, path);
        LOG.d(TAG, "install apk finish");
        iData.pluginPackage = pluginPackage;
        return true;
    }
}
