/*
 * Starts and stops a background Service that prepares the offline cache read by
 * SlugGetLocalSource. initService, called with an app context, looks up an encoded config URL by
 * reflection and sends it in an Intent together with the initX5 and usePreload flags. On the
 * service side, onStartCommand can initialize the QbSdk web kernel and, for preload, creates
 * SlugConfig and a SlugLoadConfig. SlugLoadConfig downloads the JSON config on a thread pool with
 * retries, stores its flags in SlugConfig and hands the pool and cache directory to
 * SlugDowndoadCache. The static service and context fields are set in onCreate and shared with the
 * static helpers.
 */
package com.tencent.slugsdk.config;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.tencent.slugsdk.cache.SlugDowndoadCache;
import com.tencent.slugsdk.minprogram.MinProgramUtil;
import com.tencent.slugsdk.util.SlugFile;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;
import com.tencent.smtt.sdk.QbSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SlugConfigService extends Service {

    private static final String TAG = "SlugConfigService";
    /**
     * Guard held per service instance, so only the first start command that instance receives runs
     * initialization.
     */
    private boolean inited;
    /**
     * Application context captured in onCreate. onStartCommand passes it to SlugConfig and
     * SlugLoadConfig.
     */
    private static Context context;
    /**
     * Current instance, set in onCreate, so that static stopService and killProcessAndServer can
     * stop it from any thread, including the download worker.
     */
    private static Service service;
    public SlugConfigService() {
        super();
    }


    /**
     * 关闭轻应用的进程
     * @param content 使用上下文context的类，一般为activity
     */
    public static void closeServiceProcess(Context content){
        // onStartCommand handles closeProcess before its inited check, so this also works on a
        // service that has already been initialized.
        try {

            SlugLog.i(TAG,"start closeServiceProcess");
            if (content == null){
                SlugLog.e(TAG,"content is null");
                return;
            }
            Intent intent = new Intent(content, SlugConfigService.class);
            intent.putExtra("closeProcess",true);
            content.startService(intent);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public static String getLocalCacheConfigPath(Context content){
        try {
            File publicDirectory =  content.getFilesDir();
            // Resolves to <filesDir>/Download/ingameOfflinePackage in app-private storage.
            // parseConfig creates this directory and SlugGetLocalSource reads from it. A null
            // content throws, is caught, and yields null.
            return publicDirectory + "/" + Environment.DIRECTORY_DOWNLOADS + "/ingameOfflinePackage" ;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return null;
        }
    }


    /**
     * 轻应用初始化，对X5内核和preload初始化
     * @param content 使用上下文context的类，一般为activity
     * @param isInitX5 是否初始化X5内核
     * @param usePreload 是否使用Preload模块，使用的话直接启动，不使用的话不开启预加载服务
     */
    public static void initService(Context content, boolean isInitX5, boolean usePreload) {

        try {
            SlugLog.i(TAG,"start initService()");
            if (content == null){
                SlugLog.e(TAG,"content is null");
                return;
            }
            String encodeConfigUrl = "";
            // Each reflective lookup below runs only if the one before it threw. If all three
            // fail, encodeConfigUrl stays empty and no config is downloaded: onStartCommand or the
            // SlugLoadConfig constructor stops on the empty URL.
            if (usePreload){
                try {
                    SlugLog.i(TAG, "start msdk WGPlatform");
                    Class<?> marketClass = Class.forName("com.tencent.msdk.api.WGPlatform");
                    Method getEncodeUrlMethod = marketClass.getDeclaredMethod("WGGetEncodeUrl", String.class);
                    // The static method is invoked with a null receiver, and the String it returns
                    // becomes encodeConfigUrl. Each fallback gets the same fixed preload URL.
                    encodeConfigUrl = (String) getEncodeUrlMethod.invoke(null, "https://preload.example/mini_program/api/v1/preload");
                } catch (Exception e) {
                    try {
                        SlugLog.i(TAG, "start msdk WGPlatform");
                        Class<?> marketClass = Class.forName("com.tencent.gcloud.msdk.api.webview.MSDKWebView");
                        Method getEncodeUrlMethod = marketClass.getDeclaredMethod("getEncodeUrl", String.class);
                        encodeConfigUrl = (String) getEncodeUrlMethod.invoke(null, "https://preload.example/mini_program/api/v1/preload");
                    } catch (Exception e1) {
                        SlugLog.e(TAG,"get v5 encodeUrl error : " + e1.getMessage());
                        try {
                            SlugLog.i(TAG, "start get msdk V5 PIX encodeUrl");
                            Class<?> marketClass = Class.forName("com.syrotro.gcloud.msdk.api.webview.MSDKWebView");
                            Method getEncodeUrlMethod = marketClass.getDeclaredMethod("getEncodeUrl", String.class);
                            encodeConfigUrl = (String) getEncodeUrlMethod.invoke(null, "https://preload.example/mini_program/api/v1/preload");
                        } catch (Exception e2) {
                            SlugLog.e(TAG,"get pix v5 encodeUrl error : " + e2.getMessage());
                        }

                    }
                }
            }

            // The flags travel in the Intent because onStartCommand reads them on the service
            // side; startService returns before that happens.
            Intent intent = new Intent(content, SlugConfigService.class);
            intent.putExtra("encodeConfigUrl",encodeConfigUrl);
            intent.putExtra("initX5",isInitX5);
            intent.putExtra("usePreload",usePreload);
            content.startService(intent);
            SlugLog.i(TAG,"end initService()");
        } catch (Exception e) {
            SlugLog.e(TAG, e.getMessage());
        }
    }


    /**
     * server关闭，进程结束
     */
    public static void killProcessAndServer(){
        try {
            SlugLog.i(TAG,"start killProcessAndServer()");
            // service is set by onCreate. While it is still null the call throws, the exception is
            // logged, and killProcess is never reached. killProcess ends this process, so the
            // final log line is not expected to run.
            service.stopSelf();
            android.os.Process.killProcess(android.os.Process.myPid());
            SlugLog.i(TAG,"end killProcessAndServer()");
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public static void stopService(){
        // Does nothing when no instance has been created. The download thread calls it to end the
        // service when loading stops.
        if (service != null) {
            service.stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            SlugLog.i(TAG,"service onCreate()");
            // Publishing the instance here is what lets the static helpers reach it later.
            service = this;
            context = getApplicationContext();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            SlugLog.i(TAG,"start onStartCommand()");
            if (intent == null){
                SlugLog.i(TAG,"onStartCommand intent is null");
                return START_NOT_STICKY;
            }

            // Close requests are handled before the inited check, so an already initialized
            // service still honors them.
            if (intent.getBooleanExtra("closeProcess",false)){
                killProcessAndServer();
                return START_NOT_STICKY;
            }
            // Repeated initService calls that reach a running instance arrive with inited already
            // true and are ignored.
            if (inited){
                SlugLog.i(TAG,"reinited onStartCommand()");
                return START_NOT_STICKY;
            }
            // inited is set before any work, so an exception thrown during the steps below never
            // allows a second attempt in this instance.
            inited = true;

            boolean isX5Init = intent.getBooleanExtra("initX5", false);
            boolean usePreload = intent.getBooleanExtra("usePreload",false);
            // QbSdk.initX5Environment starts with the application context; the callback only logs
            // the outcome.
            if (isX5Init){
                QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                    @Override
                    public void onViewInitFinished(boolean isX5Core) {
                        //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                        Log.i("initX5Environment", "onViewInitFinished: " + isX5Core);
                    }

                    @Override
                    public void onCoreInitFinished() {
                        Log.i("initX5Environment", "onCoreInitFinished");
                    }
                };

                //x5内核初始化接口
                QbSdk.initX5Environment(getApplicationContext(), cb);
            }
            if (usePreload){
                // SlugConfig must be created before getInstance is called. The usePreload flag set
                // on it is what SlugGetLocalSource checks before serving any cached file.
                SlugConfig.newSlugConfig(context);
                SlugConfig.getInstance().usePreload = usePreload;
                try {
                    String encodeConfigUrl = intent.getStringExtra("encodeConfigUrl");

                    if (SlugUtil.strIsEmpty(encodeConfigUrl)){
                        SlugLog.e(TAG,"encodeConfigUrl is null");
                        return START_NOT_STICKY;
                    }
                    // The new object is not kept. Its constructor submits the download to its own
                    // thread pool, which carries the work from then on.
                    new SlugLoadConfig(context, encodeConfigUrl);
                } catch (Exception e) {
                    SlugLog.e(TAG, e);
                }
            }

            SlugLog.i(TAG,"end onStartCommand()");
        } catch (Exception e) {
            SlugLog.e(TAG, e.getMessage());
        }
        return START_NOT_STICKY;
    }

    /**
     * 内部类SlugLoadConfig，下载文件配置和预加载文件缓存
     */
    private class SlugLoadConfig {
        private static final String TAG ="SlugLoadConfig";
        private String configUrl;
        private String localCacheDir ;
        private Context ctx;
        private ThreadPoolExecutor threadPool ;

        /**
         * 下载文件配置的最大重试次数
         */
        private static final int DOWNLOADCONFIGTIMES_MAX = 2;
        private static final String ENABLE_CACHE = "enableCache";
        private static final String ENABLE_REPORT = "enableReport";
        private static final String NEW_VERSION = "newVersion";
        private static final String KEY_MAXAGE = "maxAge";

        @TargetApi(9)
        private void downloadConfig() {
            SlugLog.i(TAG, "start downloadConfig()");
            try {
                final int reqMax = DOWNLOADCONFIGTIMES_MAX;
                // With a core size of 0 and an unbounded deque, ThreadPoolExecutor never grows
                // past one worker: it creates that worker on demand and ends it after 6 idle
                // seconds. The same pool later goes to SlugDowndoadCache, so work it submits
                // shares that worker.
                threadPool = new ThreadPoolExecutor(0, 6, 6, TimeUnit.SECONDS, new LinkedBlockingDeque());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        boolean success = false;
                        // i runs 2, 1, 0, which gives at most three requests; the loop breaks at
                        // the first success.
                        for (int i=reqMax;i>=0;i--){
                            // The boolean from requestGet decides whether to retry. The callback
                            // below returns parseConfig's result for the downloaded body.
                            success = SlugFile.requestGet(configUrl, new SlugFile.RequestCallback() {
                                @TargetApi(19)
                                @Override
                                public boolean callback(InputStream inputStream) throws IOException {
                                    InputStreamReader inputStreamReader = null;      //写完后关闭流
                                    BufferedReader bufferedReader = null;             //写完后关闭流
                                    try {
                                        SlugLog.i(TAG,"start downloadConfig callback");
                                        inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);

                                        bufferedReader = new BufferedReader( inputStreamReader);
                                        String strs = null;
                                        StringBuilder builder = new StringBuilder();
                                        while((strs = bufferedReader.readLine())!=null){
                                            // Lines are appended without their line breaks; the
                                            // JSON parse does not need them.
                                            builder.append(strs);
                                        }

                                        return parseConfig(builder.toString());
                                    } catch (Exception e){
                                        SlugLog.e(TAG,e);
                                        return false;
                                    }finally {
                                        // Each close has its own try, so a failure in one still
                                        // lets the others run.
                                        try {
                                            if (inputStream != null)
                                                inputStream.close();
                                        } catch (Exception ex) {
                                            SlugLog.e(TAG,ex);
                                        }
                                        try {
                                            if (inputStreamReader != null)
                                                inputStreamReader.close();
                                        } catch (Exception ex) {
                                            SlugLog.e(TAG,ex);
                                        }
                                        try {
                                            if (bufferedReader != null)
                                                bufferedReader.close();
                                        } catch (Exception ex) {
                                            SlugLog.e(TAG,ex);
                                        }
                                    }
                                }

                                @Override
                                public String getParameter() {
                                    try {
                                        StringBuilder builder = new StringBuilder();

                                        // Query parameters for the request come from
                                        // MinProgramUtil.getRequestParams with a fresh builder;
                                        // any exception yields null.
                                        return MinProgramUtil.getRequestParams(ctx, null, builder);
                                    } catch (Exception e) {
                                        SlugLog.e(TAG, e);
                                        return null;
                                    }
                                }

                            });
                            if (success){
                                SlugLog.i(TAG,"downloadConfig success");
                                break;
                            }
                            // When the third request has also failed, the service is stopped and
                            // nothing more is scheduled.
                            if (i <= 0){
                                SlugLog.i(TAG,"downloadConfig failed");
                                stopService();
                            }
                        }
                        SlugLog.i(TAG,"end downloadConfig()");
                    }
                };
                threadPool.execute(runnable);
            } catch (Exception e) {
                SlugLog.e(TAG,"downloadConfig error " + e.getMessage());
                stopService();
            }
        }

        /**
         * Returns false to make downloadConfig retry, and true once the response is accepted. The
         * paths that stop the service also return true, so they are not retried.
         */
        private boolean parseConfig(String data){
            SlugLog.i(TAG,"start parseConfig()");
            SlugLog.i(TAG,"data:" +data);

            if (data == null || "".equals(data)){
                SlugLog.e(TAG,"data is null");
                return false;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A missing or non-integer code throws and is caught below, returning false; any
                // nonzero code returns false as well.
                int code = jsonObject.getInt("code");
                if (code != 0){
                    SlugLog.e(TAG,"config parse failed, code is " + code);
                    return false;
                }
                JSONObject jsonData = jsonObject.getJSONObject("data");
                if (jsonData == null){
                    SlugLog.e(TAG,"jsonData is null");
                    return false;
                }

                String enableCacheStr = jsonData.getString(ENABLE_CACHE);
                String enableReportStr = jsonData.getString(ENABLE_REPORT);
                String newVersionStr = jsonData.getString(NEW_VERSION);
                String maxAgeStr = jsonData.getString(KEY_MAXAGE);
                // Only the exact string "1" turns a flag on; "0", "true" or any other text leaves
                // it off. getString throws for a missing key, so an absent field fails the whole
                // parse.
                boolean enableCache = (enableCacheStr == null) ? false : enableCacheStr.equals("1") ? true : false;
                boolean enableReport = (enableReportStr == null) ? false : enableReportStr.equals("1") ? true : false;
                boolean newVersion = (newVersionStr == null) ? false : newVersionStr.equals("1") ? true : false;
                // maxAge must be a decimal integer string such as "600"; anything else throws
                // NumberFormatException and the method returns false.
                int maxAge = (maxAgeStr == null) ? 0 : Integer.parseInt(maxAgeStr);
                // These settings are saved before mini_program is read, so they persist even if a
                // later step throws or stops the service.
                SlugConfig.getInstance().setConfigDownLoadSuccess(true);
                SlugConfig.getInstance().setEnableCache(enableCache);
                SlugConfig.getInstance().setEnableReport(enableReport);
                SlugConfig.getInstance().setIsNewVersion(newVersion);
                SlugConfig.getInstance().setPreloadMaxAge(maxAge);
                SlugConfig.getInstance().saveSharedConfig();

                JSONObject jmini_program = jsonData.getJSONObject("mini_program");
                // Caching continues if the top-level enableCache is "1" or
                // mini_program.enableCache is true. With both off, the service stops and the
                // method returns true, so no retry follows. A missing mini_program object throws
                // instead, which returns false after the settings above are already saved.
                boolean enable_cache = (jmini_program == null ) ? false : jmini_program.getBoolean("enableCache");
                if (!enableCache && !enable_cache){
                    stopService();
                    return true;
                }
                localCacheDir = getLocalCacheConfigPath(ctx);
                File dir = new File(localCacheDir);
                if (!dir.exists())
                {
                    // If the directory cannot be created, the service stops; true is still
                    // returned, so the download is not retried.
                    if (!dir.mkdirs()){
                        SlugLog.i(TAG,"创建本地缓存目录失败：" + localCacheDir);
                        stopService();
                        return true;
                    }
                }
                // Passes the whole data object, the cache directory and the shared pool to
                // SlugDowndoadCache; the new object is not kept here.
                new SlugDowndoadCache(ctx, threadPool,localCacheDir,jsonData);
            } catch (Exception e) {
                SlugLog.e(TAG,e);
                return false;
            }
            SlugLog.i(TAG,"end parseConfig()");
            return true;
        }

        @TargetApi(8)
        private SlugLoadConfig(Context ctx, String url) {
            try {
                SlugLog.i(TAG,"start SlugLoadConfig()");

                if (url == null || "".equals(url))
                {
                    SlugLog.i(TAG,"configUrl is null" );
                    stopService();
                    return ;
                }
                this.ctx = ctx;
                this.configUrl = url;
                downloadConfig();

                SlugLog.i(TAG,"end SlugLoadConfig()");
            } catch (Exception e) {
                SlugLog.e(TAG, e);
                stopService();
            }
        }
    }
}
