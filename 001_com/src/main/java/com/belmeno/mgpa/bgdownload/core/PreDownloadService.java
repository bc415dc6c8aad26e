/*
 * An Android Service whose binder lets another process drive the shared BgPreDownloadManager.
 * onCreate initialises AppUtil, marks the service open and hands itself to the manager, and
 * onDestroy undoes this in reverse. startPreDownload parses the JSON config and inits the manager
 * as a REMOTE controller on the default folder. It then either starts a plain job or, given a url,
 * sets it as the SDK domain and calls startHotfix. Events reach the client through its
 * IPreDownloadCallback, wrapped as an IBgPreDownloadCallback.
 */
package com.belmeno.mgpa.bgdownload.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.belmeno.mgpa.bgdownload.BgPreDownloadManager;
import com.belmeno.mgpa.bgdownload.CtrlRole;
import com.belmeno.mgpa.bgdownload.IBgPreDownloadCallback;
import com.belmeno.mgpa.bgdownload.PreDownloadConfig;
import com.belmeno.mgpa.toolkit.util.AppUtil;
import com.belmeno.mgpa.toolkit.util.LogUtil;
import com.belmeno.mgpa.toolkit.util.SdkUtil;
import com.belmeno.tgpa.bgdownload.IBgPreDownloadServer;
import com.belmeno.tgpa.bgdownload.IPreDownloadCallback;

import org.json.JSONObject;

/**
 * The bound background pre-download service: a client binds it and drives BgPreDownloadManager
 * through IBgPreDownloadServer; events come back through the client's IPreDownloadCallback.
 * startPreDownload takes the client's config as JSON: url (the task list), canMobileNet,
 * limitedSpeed (KB/s), token.
 */
public class PreDownloadService extends Service {
    private static final String TAG = "MGPA-PreDownloadService";
    public static final int VERSION = 1;

    /**
     * Volatile because binder calls run on binder threads, while onCreate and onDestroy set the
     * field on the main thread.
     */
    private static volatile boolean sOpen = false;

    /** True while the service runs: cores only download on its behalf. */
    public static boolean isOpen() {
        return sOpen;
    }

    private final IBgPreDownloadServer.Stub binder = new IBgPreDownloadServer.Stub() {
        @Override
        public int getVersion() {
            return VERSION;
        }

        @Override
        public void startPreDownload(String config) {
            LogUtil.d(TAG, "[startPreDownload]: " + config);
            BgPreDownloadManager manager = BgPreDownloadManager.getInstance();
            JSONObject json;
            try {
                // A null or empty config is read as an empty object, so every option falls back to
                // its default: no mobile network, no speed limit, empty token.
                json = new JSONObject(config == null || config.isEmpty() ? "{}" : config);
            } catch (Exception e) {
                LogUtil.e(TAG, "[startPreDownload]: config is not JSON");
                // A config that does not parse ends the call without starting or reporting
                // anything.
                return;
            }
            if (!manager.init(new PreDownloadConfig(json.optBoolean("canMobileNet", false),
                    DefaultPathProvider.getDefaultDownloadPath(), json.optLong("limitedSpeed", 0),
                    json.optString("token", ""), CtrlRole.REMOTE, true))) {
                return;
            }
            String url = json.optString("url", "");
            // No url means a plain start. Otherwise the url first becomes the SDK domain, and
            // startHotfix then runs with it.
            if (url.isEmpty()) {
                manager.start();
            } else {
                SdkUtil.setDomain(url);
                manager.startHotfix(url);
            }
        }

        @Override
        public void pausePreDownload() {
            BgPreDownloadManager.getInstance().stop();
        }

        @Override
        public void deletePreDownloadFiles(String[] files) {
            BgPreDownloadManager.getInstance().cleanPreDownloadFile(files);
        }

        @Override
        public void getPreDownloadFilesInfo() {
            // Answers through the event callback rather than a return value: the verbose summary
            // goes out as a bgDownloadInfo event.
            PreDownloadCallbackRegistry.getInstance()
                    .notifyCurrentBgDownloadInfo(BgPreDownloadManager.getInstance().queryTask(true));
        }

        @Override
        public void registerPreDownloadEventCallback(final IPreDownloadCallback callback) {
            // A null callback clears the registration. Otherwise the remote callback is wrapped,
            // so a RemoteException from a dead client is logged instead of thrown.
            BgPreDownloadManager.getInstance().setBgPreDownloadCallback(callback == null ? null : new IBgPreDownloadCallback() {
                @Override
                public void onEvent(String event, String content) {
                    try {
                        callback.onEvent(event, content);
                    } catch (RemoteException e) {
                        LogUtil.error("[onEvent]", e);
                    }
                }
            });
        }

        @Override
        public void unregisterPreDownloadEventCallback() {
            BgPreDownloadManager.getInstance().setBgPreDownloadCallback(null);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtil.init(this);
        // Set before the manager's onCreate, so isOpen already reads true during it.
        sOpen = true;
        BgPreDownloadManager.getInstance().onCreate(this, "");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        BgPreDownloadManager.getInstance().onDestroy(this);
        // Cleared only after the manager's onDestroy, so isOpen still reads true there.
        sOpen = false;
        super.onDestroy();
    }
}
