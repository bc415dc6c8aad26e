/*
 * Runs a bindable Android Service whose binder, a new PpsBinder from onBind, turns incoming
 * transactions into calls on the public methods here. Each of those methods forwards to
 * TGAPluginManagerUtil after calling TGAPluginManagerUtil.getManager(). init and quitLiveSdk pass
 * the application Context rather than the service, so what they hand on is not tied to this
 * service's lifecycle. The boolean results feed the "1"/"0" string that PpsBinder writes into each
 * reply; all methods except available return true whenever no exception is thrown.
 */
package com.tencent.tga.livesdk.service.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.talvadex.utils.LOG;
import com.tencent.tga.livesdk.TGAPluginManagerUtil;

public class PluginProcessService extends Service {
    private static final String TAG = "PluginProcessService";

    /**
     * Wraps a binder returned by a bind to this service in a PpsController for the calling side.
     */
    public static PpsController wrapBinder(IBinder service) {
        return new PpsController(service);
    }

    /**
     * The only method whose result varies: it returns TGAPluginManagerUtil.available(from), which
     * PpsBinder sends back as "1" or "0".
     */
    public boolean available(int from) {
        LOG.d(TAG, "firePlugin..." + from);
        TGAPluginManagerUtil.getManager();
        return TGAPluginManagerUtil.available(from);
    }

    public boolean callPluginMidasBack(String param) {
        Log.d(TAG, "callPluginMidasBack...");
        TGAPluginManagerUtil.getManager();
        TGAPluginManagerUtil.callPluginMidasBack(param);
        return true;
    }

    public void firePlugin(String pluginApk, int from) {
        LOG.d(TAG, "firePlugin..." + pluginApk);
        TGAPluginManagerUtil.getManager();
        TGAPluginManagerUtil.firePlugin(pluginApk, from);
    }

    public void init(String param) {
        LOG.d(TAG, "init..." + param);
        TGAPluginManagerUtil.getManager();
        TGAPluginManagerUtil.init(param, getApplicationContext());
    }

    public boolean initPlayInfo(String param) {
        Log.d(TAG, "initPlayInfo...");
        TGAPluginManagerUtil.getManager();
        TGAPluginManagerUtil.initPlayInfo(param);
        return true;
    }

    public boolean install(String hostVer, int sdkVer) {
        Log.d(TAG, "installApk...");
        // Unlike most methods here, install and updateFriendShip call the instance returned by
        // getManager() rather than a static method.
        TGAPluginManagerUtil.getManager().installApk(hostVer, sdkVer);
        return true;
    }

    public boolean updateFriendShip(String data) {
        LOG.d(TAG, "updateFriendShip...,param = " + data);
        TGAPluginManagerUtil.getManager().updateFriendShip(data);
        return true;
    }

    public boolean updateStartParams(String updateStarto) {
        Log.d(TAG, "updateStartParams...");
        TGAPluginManagerUtil.getManager();
        TGAPluginManagerUtil.updateStartParams(updateStarto);
        return true;
    }


    public boolean quitLiveSdk(String pluginApk) {
        Log.d(TAG, "quitLiveSdk...");
        TGAPluginManagerUtil.getManager();
        TGAPluginManagerUtil.quitLiveSdk(pluginApk, getApplicationContext());
        return true;
    }

    public boolean updateUserInfo(String data) {
        Log.d(TAG, "updateUserInfo...");
        TGAPluginManagerUtil.getManager();
        TGAPluginManagerUtil.updateUserInfo(data);
        return true;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate..." + this);
        super.onCreate();
    }

    /**
     * START_NOT_STICKY: if the system kills the process, the service is not restarted just because
     * it was started; this method does nothing else.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand..." + this);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy..." + this);
        super.onDestroy();
    }

    /**
     * Returns a fresh PpsBinder on each call, and every one points at this service instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind..." + this);
        return new PpsBinder(this);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d(TAG, "onRebind..." + this);
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind..." + this);
        return super.onUnbind(intent);
    }
}
