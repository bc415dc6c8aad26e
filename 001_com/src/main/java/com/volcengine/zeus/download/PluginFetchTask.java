/*
 * Fetches one plugin's update config and, when the config allows, downloads the new plugin file,
 * running as a Runnable for a PluginFetchManager. run throttles by the owner's lastFetchTimes,
 * then takes the config from the plugin's stored response or posts plugin and device info through
 * PluginHttpClient. It then acts on the data: it uninstalls or reverts, or records the latest md5
 * and starts a download through PluginDownloadExecutor. After starting a download it waits on
 * downloadLatch; the download listener and interceptor are given this task. Every exit removes the
 * package from the owner's fetchingPackages.
 */
package com.volcengine.zeus.download;

import android.os.Build;
import android.text.TextUtils;

import com.volcengine.zeus.GlobalParam;
import com.volcengine.zeus.PluginStorage;
import com.volcengine.zeus.Zeus;
import com.volcengine.zeus.log.ZeusLogger;
import com.volcengine.zeus.plugin.Plugin;
import com.volcengine.zeus.plugin.PluginManager;
import com.volcengine.zeus.util.PrefsHelper;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

final class PluginFetchTask extends BaseFetchTask implements Runnable {
    /**
     * Created with count 1, so a single countDown releases run from its wait after starting a
     * download.
     */
    final CountDownLatch downloadLatch;
    private final PluginFetchManager owner;
    private final String pluginPackage;

    PluginFetchTask(PluginFetchManager owner, String pluginPackageName) {
        this.owner = owner;
        this.pluginPackage = pluginPackageName;
        this.downloadLatch = new CountDownLatch(1);
    }

    @Override
    public final void run() {
        try {
            long currentTimestamp = System.currentTimeMillis();
            Long lastFetchTime = owner.lastFetchTimes.get(pluginPackage);
            Plugin plugin;
            String logId;
            // A fetch is skipped if the last recorded success is less than 300000 ms (five
            // minutes) ago. A missing entry counts as 0. For example, a last fetch at 1,000,000
            // and now at 1,200,000 gives a gap of 200,000, so the fetch is skipped.
            if(currentTimestamp - (lastFetchTime == null ? 0L : lastFetchTime) < 300000L) {
                ZeusLogger.d("Zeus/download_zeus", "asyncFetchPlugins skip. Short interval. " + pluginPackage);
                return;
            }

            if(!PluginHttpClient.isNetworkAvailable(Zeus.getAppApplication())) {
                ZeusLogger.d("Zeus/download_zeus", "asyncFetchPlugins skip. Network off. " + pluginPackage);
                return;
            }
            plugin = Zeus.getPlugin(pluginPackage);
            JSONObject response;
            // A non-empty stored response is parsed instead of sending a request. logId stays
            // empty because no request was made.
            if(!TextUtils.isEmpty(plugin.response)){
                response = new JSONObject(plugin.response);
                 logId = "";
            }else {
                PluginHttpClient httpClient = PluginHttpClient.getInstance();
                String url = GlobalParam.getInstance().getHostUrl();
                // An empty host URL from GlobalParam falls back to the built-in query endpoint.
                if(TextUtils.isEmpty(url)){
                    url = "https://plugin-api.example/zeus/client/v2/query";
                }
                JSONObject jsonPluginInfo = PluginJsonHelper.buildPluginInfo(pluginPackage);
                PluginJsonHelper.putSafely(jsonPluginInfo, "os_ver", Build.VERSION.SDK_INT);
                PluginJsonHelper.putSafely(jsonPluginInfo, "app_pkg", Zeus.getAppApplication().getPackageName());
                PluginJsonHelper.putSafely(jsonPluginInfo, "brand", Build.BRAND);
                PluginJsonHelper.putSafely(jsonPluginInfo, "model", com.evrerex.systemcall.SystemInfo.getModel());
                PluginJsonHelper.putSafely(jsonPluginInfo, "host_abi", Zeus.getHostAbi());

               com.volcengine.zeus.util.Pair<JSONObject, String> result = httpClient.post(url, jsonPluginInfo.toString(),"application/json; charset=utf-8",pluginPackage);
                response = result.first;
                 logId = result.second;
                // post returns a null object for an empty body and for a failed or thrown request.
                // The fetch ends here without recording a time.
                if (response == null) {
                    ZeusLogger.w("Zeus/download_zeus", "Request plugin failed! response is empty! pkg = " + pluginPackage + " logId = " + logId);
                    return;
                }
            }

                String error = response.optString("error_msg", "");
                // A missing error_no reads as -1, so only an explicit 0 counts as success.
                int errorNo = response.optInt("error_no", -1);
                if (errorNo != 0) {
                    ZeusLogger.w("Zeus/download_zeus", "Request plugin failed! errorNo =[" + errorNo + "] errorMsg=[" + error + "] logId=[" + logId + "] pluginPkg=[" + pluginPackage + "]");
                    return;
                }
                owner.onFetchSuccess(pluginPackage);
                // The time is recorded only after error_no is 0, so failed fetches don't start the
                // five-minute wait.
                owner.lastFetchTimes.put(pluginPackage, System.currentTimeMillis());
                ZeusLogger.i("Zeus/download_zeus", "response:" + response + " logId:" + logId);
                JSONObject data = response.optJSONObject("data");
                // With no data object, the latest md5 is reset to "0" and nothing is installed or
                // removed.
                if (data == null) {
                    PrefsHelper.getInstance().setLatestMd5(pluginPackage, "0");
                    return;
                }
                PluginDownloadBean pluginDownloadBean = PluginJsonHelper.parseBean(data);
                boolean hasUpgrade = true;
                // Uninstall and revert both remove the plugin named in the config and reset the
                // md5 to "0". Only uninstall also calls tryOfflineInternalPlugin.
                if (pluginDownloadBean.isUnInstall() || pluginDownloadBean.isRevert()) {
                    String unInstallOrRevert = pluginDownloadBean.isUnInstall() ? "unInstall" : "revert";

                    if(pluginDownloadBean.isUnInstall()){
                        PluginManager.getInstance().tryOfflineInternalPlugin(pluginDownloadBean.mPackageName, pluginDownloadBean.mVersionCode);
                    }
                    ZeusLogger.d("pluginDownloadBean." + unInstallOrRevert);
                    Zeus.unInstallPlugin(pluginDownloadBean.mPackageName);
                    hasUpgrade = false;
                }
                if (!hasUpgrade) {
                    PrefsHelper.getInstance().setLatestMd5(pluginPackage, "0");
                    return;
                }
                PrefsHelper.getInstance().setLatestMd5(pluginPackage, pluginDownloadBean.mMd5);
                Plugin pluginInfoInHost = Zeus.getPlugin(pluginDownloadBean.mPackageName);
                // The download is intercepted only when the host already has this version and
                // PluginStorage.shouldInterceptDownload agrees.
                boolean isAppVersionInstalled = pluginInfoInHost != null && pluginInfoInHost.isVersionInstalled(pluginDownloadBean.mVersionCode);
                boolean interceptDownload = false;
                if (isAppVersionInstalled && PluginStorage.shouldInterceptDownload(pluginDownloadBean.mPackageName, pluginDownloadBean.mVersionCode)) {
                    ZeusLogger.w("Zeus/download_zeus", "interceptPluginDownload, packageName:" + pluginDownloadBean.mPackageName + " downloadVersionCode:" + pluginDownloadBean.mVersionCode);
                    interceptDownload = true;
                }
                if (!interceptDownload) {
                    plugin.setApiCompatVersion(pluginDownloadBean.mVersionCode, pluginDownloadBean.mApiVersionMin, pluginDownloadBean.mApiVersionMax);
                    PluginDownloadExecutor pluginDownloadExecutor = PluginDownloadExecutor.getInstance();
                    PluginDownloadExecutor.DownloadListener downloadListener = new PluginDownloadExecutor.DownloadListener(pluginDownloadExecutor, pluginDownloadBean, this);
                    PluginDownloadExecutor.DownloadInterceptor interceptor = new PluginDownloadExecutor.DownloadInterceptor(pluginDownloadExecutor, pluginDownloadBean, this);
                    // The file is saved in the download directory as package_md5.jar, with 5
                    // retries and onlyWifi false.
                    pluginDownloadExecutor.downloader.downloader(Zeus.getAppApplication(),pluginDownloadBean.mUrl,String.format("%s_%s.jar", pluginDownloadBean.mPackageName, pluginDownloadBean.mMd5),false, PluginStorage.getDownloadDir(), 5, "mime_type_plugin", pluginDownloadBean.mBackupUrlList, downloadListener, interceptor);
                    downloadLatch.await();
                }
        } catch (Exception t) {
            ZeusLogger.w("Zeus/download_zeus", "Request plugin config failed!!! " + pluginPackage, t);
        } finally {
            // Runs on every path, including the early skips and exceptions.
            owner.fetchingPackages.remove(pluginPackage);
        }
    }
}
