/*
 * Exposes background pre-download as one process-wide object that forwards almost every call to a
 * replaceable DownloadCore, which starts as the instance from DownloadCoreFactory2 and can be
 * swapped through setDownloadCore. The accepted configuration lives in the static mConfig, which
 * PreDownloadPkg reads directly for its download folder and mobile-network flag, so init should
 * succeed before packages are built. init replaces mConfig only when the caller's control role
 * ranks at least as high as the stored one and the download folder exists or can be created.
 * Service lifecycle events reach the core only when it also implements ServiceLifecycle.
 */
package com.belmeno.mgpa.bgdownload;

import android.app.Service;

import com.belmeno.mgpa.bgdownload.core.CommonDownloadFunction;
import com.belmeno.mgpa.bgdownload.core.DownloadCore;
import com.belmeno.mgpa.bgdownload.core.DownloadCoreFactory2;
import com.belmeno.mgpa.bgdownload.core.PreDownloadCallbackRegistry;
import com.belmeno.mgpa.bgdownload.core.ServiceLifecycle;
import com.belmeno.mgpa.bgdownload.strategy.DownloaderLibType;
import com.belmeno.mgpa.toolkit.util.FileUtil;
import com.belmeno.mgpa.toolkit.util.LogUtil;
import com.belmeno.mgpa.toolkit.util.StringUtil;

import java.io.File;

/**
 * 功能：后台预下载管理类
 */
@Keep
public class BgPreDownloadManager implements IBgPreDownloader, ServiceLifecycle {

    /**
     * Log tag shared by every message from this class.
     */
    public static final String TAG = "MGPA-BgPreDownloadManager";

    private BgPreDownloadManager() {
    }

    /**
     * Target of all delegated calls, reassigned only by setDownloadCore; this class does not move
     * listeners registered on an earlier core to a new one.
     */
    private DownloadCore mDownloadCoreImpl = DownloadCoreFactory2.getInstance();

    /**
     * Starts from createDefault, whose role is CtrlRole.NONE, and is replaced by init with a
     * private copy of each accepted config.
     */
    public static PreDownloadConfig mConfig = PreDownloadConfig.createDefault();


    /**
     *  删除一批预下载文件
     */
    @Override
    public void cleanPreDownloadFile(String[] filePaths) {
        mDownloadCoreImpl.deletePreDownloadFiles(filePaths);
    }

    @Override
    public void destroy() {
        mDownloadCoreImpl.destroy();
    }

    public DownloaderLibType getChooseDownloader() {
        return mDownloadCoreImpl.getDownloaderType();
    }

    public long getDownloadedSize() {
        return mDownloadCoreImpl.getDownloadedSize();
    }

    @Override
    public PreDownloadJobInfo getTasks() {
        return mDownloadCoreImpl.getTasks();
    }

    /**
     * @param config:配置结构体
     * @return true: 初始化配置成功， false， 初始化失败
     */
    @Override
    public synchronized boolean init(PreDownloadConfig config) {
        // Checked before the role comparison, which would otherwise dereference null.
        if (config == null) {
            LogUtil.e(TAG, "[init]: init fail, config is null!");
            return false;
        }
        // The comparison is against whichever config was last accepted, so once a higher role has
        // initialised, a caller with a lower role gets false and the stored config stays.
        if (!config.getCtrlRole().isHigherOrEqualPriority(mConfig.getCtrlRole())) {
            LogUtil.w(TAG, "[init]: control priority is lower than: " + mConfig.getCtrlRole());
            return false;
        }
        // A copy means later setLimitedSpeed or setCtrlRole calls on the caller's object cannot
        // change the stored configuration.
        PreDownloadConfig copyConfig = PreDownloadConfig.copy(config);
        boolean flag = checkInit(copyConfig);
        if (flag) {
            mConfig = copyConfig;
            LogUtil.d(TAG, "[init]: " + mConfig);
            return true;
        }
        return false;
    }

    /**
     * @return 单例类
     */
    public static BgPreDownloadManager getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void onCreate(Service service, String loginResult) {
        // Forwarded only when the core also implements ServiceLifecycle; otherwise the call does
        // nothing.
        if (mDownloadCoreImpl instanceof ServiceLifecycle) {
            ((ServiceLifecycle) mDownloadCoreImpl).onCreate(service, loginResult);
        }
    }

    @Override
    public void onDestroy(Service service) {
        if (mDownloadCoreImpl instanceof ServiceLifecycle) {
            ((ServiceLifecycle) mDownloadCoreImpl).onDestroy(service);
        }
    }

    @Override
    public String queryTask(boolean isDetail) {
        return mDownloadCoreImpl.queryTask(isDetail);
    }

    /**
     * 给上层提供的接口，上层使用这个函数注册监听
     */
    @Override
    public void registerDownloadStatusListener(IPreDownloadJobListener listener) {
        mDownloadCoreImpl.registerListener(listener);
    }

    /**
     * 设置外部回调函数
     */
    @Override
    public void setBgPreDownloadCallback(IBgPreDownloadCallback callback) {
        PreDownloadCallbackRegistry.setCallback(callback);
    }

    /**
     * setDownloadCore: 设置下载核心实现，传入null时忽略
     */
    public void setDownloadCore(DownloadCore downloadCore) {
        if(downloadCore == null) {
            return;
        }
        mDownloadCoreImpl = downloadCore;
    }

    /**
     * 开始下载
     */
    @Override
    public void start() {
        mDownloadCoreImpl.start();
    }

    public void startFollow() {
        mDownloadCoreImpl.startFollow();
    }

    /**
     * Goes to the CommonDownloadFunction singleton rather than the current core, so it is
     * unaffected by setDownloadCore.
     */
    public void startHotfix(String patchUrl) {
        CommonDownloadFunction.getInstance().startPreDownload(patchUrl);
    }

    /**
     * 停止当前任务的下载
     */
    @Override
    public void stop() {
        mDownloadCoreImpl.stop();
    }

    /**
     * 给上层提供的接口，上层停止监听
     */
    @Override
    public void unregisterDownloadStatusListener(IPreDownloadJobListener listener) {
        mDownloadCoreImpl.unregisterListener(listener);
    }

    /**
     * 更新下载列表
     */
    @Override
    public void updateTask() {
        mDownloadCoreImpl.updateTask();
    }

    /**
     * Rejects an empty download path such as "" and a path for which FileUtil.createOrExistsDir
     * returns false; on success the directory is in place before init swaps mConfig.
     */
    private static boolean checkInit(PreDownloadConfig config) {
        //check parameters  valid
        if (config == null) {
            LogUtil.e(TAG, "[checkInit]: init fail, config is null!");
            return false;
        }
        if (StringUtil.isEmpty(config.getDownloadPath())) {
            LogUtil.e(TAG, "[checkInit]: init fail, downloadPath is empty!");
            return false;
        }

        File downloadFile = new File(config.getDownloadPath());
        if (!FileUtil.createOrExistsDir(downloadFile)) {
            LogUtil.e(TAG, "[checkInit]: init fail, downloadPath: " + config.getDownloadPath() + " create fail.");
            return false;
        }
        return true;
    }

    /**
     * Holder class: the instance is built when getInstance first touches this class, and class
     * initialisation makes that happen once.
     */
    private static class InstanceHolder {
        private static final BgPreDownloadManager instance = new BgPreDownloadManager();
    }
}
