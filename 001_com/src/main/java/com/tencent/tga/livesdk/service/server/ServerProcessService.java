/*
 * Android Service whose onBind gives each binding client a fresh SpsBinder. That binder routes
 * incoming transactions back into this service's callHost and callGameCommonFun, which forward to
 * TGAPluginManager and GameFunUtils. wrapBinder is the client-side counterpart, wrapping a
 * received IBinder in an SpsController.
 */
package com.tencent.tga.livesdk.service.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.talvadex.utils.LOG;
import com.tencent.tga.livesdk.GameFunUtils;
import com.tencent.tga.livesdk.TGAPluginManager;

public class ServerProcessService extends Service {

    private static final String TAG = "ServerProcessService";

    public ServerProcessService() {

    }

    public static SpsController wrapBinder(IBinder binder) {

        return new SpsController(binder);
    }

    /**
     * Returns GameFunUtils' answer for the manager's current activity, or an empty string if
     * anything is thrown, so a remote caller sees a success status with "" rather than an error.
     */
    public String callGameCommonFun(int code, String json, byte[] bytes) {

        try { //最基本的接口方法，只有一个调用目标

            return GameFunUtils.callGameCommonFun(
                    TGAPluginManager.getManager().activity, code, json,
                    bytes);

        } catch (Throwable e) {
            e.printStackTrace();

        }

        return "";
    }

    /**
     * Exceptions from TGAPluginManager.callHost are printed and not rethrown, so SpsBinder replies
     * with the success code even when the host call failed.
     */
    public void callHost(int code, String info) {

        try { //最基本的接口方法，只有一个调用目标
            LOG.d(TAG, "callHost info : " + info);
            TGAPluginManager.callHost(code, info);


        } catch (Exception e) {
            e.printStackTrace();

        }


    }



    @Override
    public int onStartCommand(Intent intent,int flags,int startId){
        return START_NOT_STICKY;// 该服务的进程被意外干掉则，不要重启
    }

    @Override
    public IBinder onBind(Intent intent) {

        Log.d(TAG, "onBind...");

        // A new SpsBinder is created on each onBind call, each holding this service as the target
        // of its calls.
        return new SpsBinder(ServerProcessService.this);
    }

    @Override
    public void onCreate() {

        Log.d(TAG, "onCreate...");
        super.onCreate();
    }

    @Override
    public void onDestroy() {

        Log.d(TAG, "onDestroy...");
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {

        Log.d(TAG, "onRebind...");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {

        Log.d(TAG, "onUnbind...");
        return super.onUnbind(intent);
    }

}
