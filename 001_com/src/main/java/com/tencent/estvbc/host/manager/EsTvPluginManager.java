/*
 * Shadow plugin manager for the three request kinds sent by Shadow: enter dispatches on the
 * numeric id to preload, start an activity or call a plugin method. Every request is queued on one
 * single-thread executor, so requests run one at a time in submission order. A preload queued
 * earlier has therefore set mInstalledPlugin before a later activity start reads it. Installing,
 * preloading, launching and method calls use inherited FastPluginManager methods, and outcomes go
 * to the EnterCallback from the worker thread.
 */
package com.tencent.estvbc.host.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.estv.shadow.core.manager.installplugin.InstalledPlugin;
import com.tencent.estv.shadow.dynamic.host.EnterCallback;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EsTvPluginManager extends FastPluginManager {
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Set by a preload or by the first activity start, and reused by later activity starts.
     */
    private InstalledPlugin mInstalledPlugin;
    private Context mCurrentContext;


    public EsTvPluginManager(Context context) {
        super(context);
        mCurrentContext = context;
    }


    @Override
    protected String getName() {
        return "estv";
    }

    @Override
    protected String getPluginProcessServiceName(String partKey) {
        if ("shadow-app".equals(partKey)) {
            return "com.tencent.estvbc.services.PluginService";//通过实现不同的服务名，来拉取不同的插件进程
        }
        // Any other part key, including null from a Bundle without KEY_PLUGIN_PART_KEY, ends in
        // this exception.
        throw new IllegalArgumentException("unexpected plugin load request: " + partKey);
    }


    @Override
    public void enter(Context context, long fromId, Bundle bundle, EnterCallback callback) {
        // The ids match those chosen in Shadow: 1000 preload, 1002 start activity, 1003 call
        // method. An unknown id throws on the caller's thread.
        if (fromId == 1000L) {//加载插件
            onPreload(context, bundle, callback);
        } else if (fromId == 1002L) {
            onStartActivity(context, bundle, callback);
        } else if (fromId == 1003L) {
            onCallMethod(context, bundle, callback);
        } else {
            throw new IllegalArgumentException("不认识的fromId==" + fromId);
        }
    }

    /**
     * 加载插件apk
     *
     * @param context  上下文，这里是主apk中的
     * @param bundle   需要传递的参数
     * @param callback 回调
     */
    private void onPreload(Context context, Bundle bundle, EnterCallback callback) {
        String pluginZipPath = bundle.getString("PLUGIN_ZIP_PATH");
        final String partKey = bundle.getString("KEY_PLUGIN_PART_KEY");

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each preload installs again from the given zip and replaces
                    // mInstalledPlugin, even if a plugin was installed before.
                    mInstalledPlugin = installPlugin(pluginZipPath, null, true);
                    preloadPlugin(mInstalledPlugin, partKey);
                    if (callback != null) {
                        // Callbacks run on the worker thread, not the main thread.
                        // The library folder is handed over before completion moves the flow on.
                        callback.onLoadComplete(new HashMap<String, Object>() {
                            {
                                // Reading libraryDir needs the install above to have succeeded for
                                // partKey; any failure here lands in the catch and is reported
                                // through onEnterError instead.
                                put("libraryDir", mInstalledPlugin.getPlugin(partKey).libraryDir);
                            }
                        });
                        callback.onEnterComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        // Failure is reported with a "preload error:" prefix followed by the
                        // exception message, which may be null.
                        callback.onEnterError("preload error:" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 启动插件中的activity
     *
     * @param context
     * @param bundle
     * @param callback
     */
    private void onStartActivity(final Context context, final Bundle bundle, final EnterCallback callback) {
        final String pluginZipPath = bundle.getString("PLUGIN_ZIP_PATH");
        final String partKey = bundle.getString("KEY_PLUGIN_PART_KEY");
        final String className = bundle.getString("KEY_ACTIVITY_CLASSNAME");
        // Checked before queuing, so a missing class name throws on the caller's thread and no
        // callback is called.
        if (className == null) {
            throw new NullPointerException("className == null");
        }
        final Bundle extras = bundle.getBundle("KEY_EXTRAS");

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Installs only when no preload or earlier start has done so; once a plugin is
                    // installed, a different jarFile path is ignored.
                    if (mInstalledPlugin == null) {
                        mInstalledPlugin = installPlugin(pluginZipPath, null, true);
                    }

                    Intent pluginIntent = new Intent();
                    // The component pairs the host package name with the plugin's class name.
                    pluginIntent.setClassName(context.getPackageName(), className);
                    if (extras != null) {
                        // replaceExtras swaps in the whole KEY_EXTRAS bundle as the intent's
                        // extras.
                        pluginIntent.replaceExtras(extras);
                    }
                    startPluginActivity(mInstalledPlugin, partKey, pluginIntent);

                    if (callback != null) {
                        callback.onEnterComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onEnterError("onStartActivity error:" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 执行插件中的方法
     *
     * @param context
     * @param bundle
     * @param callback
     */
    private void onCallMethod(Context context, Bundle bundle, final EnterCallback callback) {
        final String className = bundle.getString("KEY_CLASSNAME");
        final String method = bundle.getString("KEY_METHOD");
        final String params = bundle.getString("KEY_PARAMS");
        final String partKey = bundle.getString("KEY_PLUGIN_PART_KEY");
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread after any earlier queued preload or activity start.
                callMethod(partKey, className, method, params);
            }
        });
    }
}
