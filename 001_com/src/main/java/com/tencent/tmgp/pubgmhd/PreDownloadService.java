/*
 * Bound service that runs the pre-download while a client is bound. onCreate gets the
 * PreDownload4TGPA singleton by reflection, initializes it with this service and registers a
 * dynamic proxy as its callback, which routes events back to this class's onDownload methods.
 * onBind starts the load and schedules tick every 500 ms on the main looper. onUnbind cancels the
 * ticks, stops the load and stops the service, and onDestroy ends the whole process. Calls into
 * the singleton go by method name, so a failure at any step is only printed.
 */
package com.tencent.tmgp.pubgmhd;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;

public class PreDownloadService extends Service implements PreDownloadCallback {
    private PreDownloadBinder  binder;
    /**
     * Null when the lookup failed or after onUnbind, and callPreDownloadObjectMethod then does
     * nothing.
     */
    private Object PreDownloadObject = null;
    private Handler handler= null;

    /**
     * Finds only public methods that take no arguments, by name; any lookup or call exception is
     * printed and ignored.
     */
    private void callPreDownloadObjectMethod(String methodname) {
        try {
            if (PreDownloadObject != null)
                PreDownloadObject.getClass().getMethod(methodname).invoke(PreDownloadObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        android.util.Log.d("PreDownloadService", "onBind");
        callPreDownloadObjectMethod("startLoad");
        if(handler== null)
            handler= new Handler(Looper.myLooper());
        // Drops any tick loop left from an earlier bind, so only one loop runs at a time.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable(){
            @Override public void run()
            {
                callPreDownloadObjectMethod("tick");
                // The runnable reposts itself, so ticks continue every 500 ms until onUnbind
                // removes all callbacks.
                handler.postDelayed(this, 500);
            }
        });
        return binder;
    }

    public void onCreate() {
        android.util.Log.d("PreDownloadService", "onCreate");
        super.onCreate();
        android.util.Log.d("PreDownloadService", "onCreate2");
        binder = new PreDownloadBinder(this);
        try {
            // Looked up by name. On failure, including native libraries that fail to load,
            // PreDownloadObject stays null, and every later reflective call does nothing.
            Class PreDownload = Class.forName("com.tencent.tmgp.pubgmhd.PreDownload4TGPA");
            Method getInstance = PreDownload.getMethod("getInstance");
            PreDownloadObject = getInstance.invoke(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (PreDownloadObject != null){
                // Looked up with Service as the parameter type, matching the singleton's
                // signature, and this service is passed so the singleton can reach the app context
                // and external files dir.
                Method onCreate = PreDownloadObject.getClass().getMethod("onCreate",Service.class);
                onCreate.invoke(PreDownloadObject,this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (PreDownloadObject != null){
                Class PreDownloadCallback = Class.forName("com.tencent.tmgp.pubgmhd.PreDownloadCallback");
                /*动态代理*/
                InvocationHandler handler = new PreDownloadInvocationHandler(this);
                // The proxy implements the interface loaded by Class.forName, and setCallback is
                // looked up with that same interface as its parameter type.
                Class<?>[] interfaces = new Class[] { PreDownloadCallback };
                Object prox = Proxy.newProxyInstance(this.getClassLoader(),interfaces, handler);

                Method onCreate = PreDownloadObject.getClass().getMethod("setCallback",interfaces);
                onCreate.invoke(PreDownloadObject, prox);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        binder= null;
        handler= null;
        callPreDownloadObjectMethod("onDestroy");
        super.onDestroy();
        // Ends the process after cleanup, so native state and static fields such as the singleton
        // do not carry over into a later start.
        System.exit(0);
    }

    @Override
    public void onDownloadError(int errorCode) {
        android.util.Log.d("PreDownloadService", String.format("onDownloadError,errorcode:%d", errorCode));
        // The singleton has already called its own stopLoad after notifying, so the stop runs
        // twice for one error or success.
        callPreDownloadObjectMethod("stopLoad");
    }

    @Override
    public void onDownloadInit(String[] filenames, long[] filesizes, int errorCode) {
        android.util.Log.d("PreDownloadService", String.format("onDownloadInit,filenames:%s,filesizes:%s,errorcode:%d",
                Arrays.toString(filenames),Arrays.toString(filesizes),errorCode));
    }

    @Override
    public void onDownloadProgress(String filename, long nowsize, long totalsize) {
        android.util.Log.d("PreDownloadService", String.format("onDownloadProgress,filename:%s,nowsize:%d,totalsize:%d",
                filename,nowsize,totalsize));
    }

    @Override
    public void onDownloadReturn(String filename, int errorCode) {
        android.util.Log.d("PreDownloadService", String.format("onDownloadReturn,filename:%s,errorcode:%d",
                filename,errorCode));
    }

    @Override
    public void onDownloadSuccess() {
        android.util.Log.d("PreDownloadService", "onDownloadSuccess");
        callPreDownloadObjectMethod("stopLoad");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A plain start request does nothing beyond the default, and the system will not restart
        // this service after killing it.
        return START_NOT_STICKY;
    }

    /**
     * Clearing PreDownloadObject means a later bind to this same instance finds no singleton and
     * starts nothing.
     */
    public boolean onUnbind(Intent intent) {
        android.util.Log.d("PreDownloadService", "onUnbind");
        if (handler!= null)
        	handler.removeCallbacksAndMessages(null);
        callPreDownloadObjectMethod("stopLoad");
        PreDownloadObject = null;
        this.stopSelf();
        return super.onUnbind(intent);
    }

    /**
     * Handed to bound clients; its methods forward to the singleton through the same reflective
     * helper.
     */
    public class PreDownloadBinder extends Binder
    {
        private PreDownloadService service;
        public PreDownloadBinder(PreDownloadService service) {
            this.service = service;
        }

        public void startLoad() {
            service.callPreDownloadObjectMethod("startLoad");
        }

        public void stopLoad()
        {
            service.callPreDownloadObjectMethod("stopLoad");
        }
    }

    /**
     * Maps callback method names to this service's public methods once, in the constructor. The
     * lookup goes by name only, so overloads are not told apart.
     */
    private class PreDownloadInvocationHandler implements InvocationHandler
    {
        private PreDownloadService service;
        private HashMap<String,Method> methods= new HashMap<>();

        public PreDownloadInvocationHandler(PreDownloadService service) {
            this.service = service;
            try {
                // If any lookup fails, the entries added before it stay in the map, and events for
                // the missing names are dropped.
                methods.put("onDownloadInit",service.getClass().getMethod("onDownloadInit",String[].class,long[].class,int.class));
                methods.put("onDownloadProgress",service.getClass().getMethod("onDownloadProgress",String.class,long.class,long.class));
                methods.put("onDownloadReturn",service.getClass().getMethod("onDownloadReturn",String.class,int.class));
                methods.put("onDownloadSuccess",service.getClass().getMethod("onDownloadSuccess"));
                methods.put("onDownloadError",service.getClass().getMethod("onDownloadError",int.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = null;
            try {
                // A name with no entry is ignored, and null is returned.
                Method myMethod= methods.get(method.getName());
                if(myMethod!= null){
                    // args is passed on as is. For onDownloadSuccess it is null, which
                    // Method.invoke accepts for a method with no parameters.
                    result = myMethod.invoke(service, args);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }


}
