/*
 * Static entry points that pack their arguments into a Bundle and pass it to the shared plugin
 * manager's enter method, which picks the action from the numeric id: 1000 installs and preloads,
 * 1003 calls a method in the plugin, 1002 starts a plugin activity. All three tag the request with
 * part key "shadow-app", the only key EsTvPluginManager maps to a plugin process service. The work
 * runs on the manager's single worker thread, so these methods return before loading finishes.
 */
package com.tencent.estvbc.host;

import android.content.Context;
import android.os.Bundle;

import com.tencent.estv.shadow.dynamic.host.EnterCallback;
import com.tencent.estv.shadow.dynamic.host.PluginManager;

import java.io.File;

public class Shadow {
    /**
     * 动态加载插件
     *
     * @param context  主app的上下文
     * @param path     插件下载的本地路径
     * @param callback 加载结束回调
     */
    public static void preload(Context context, String path, EnterCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("PLUGIN_ZIP_PATH", path);
        bundle.putString("KEY_PLUGIN_PART_KEY", "shadow-app");
        PluginManager pluginManager = PluginManagerWrap.getInstance(context);
        pluginManager.enter(context, 1000L, bundle, callback);
    }

    /**
     * 调用插件中的方法（需要反射调用）
     *
     * @param context    主app的上下文
     * @param classNames 类名
     * @param methodName 接口名称
     * @param param      传递给接口的参数
     * @param callback   加载结束回调
     */
    public static void callMethod(Context context, String classNames, String methodName,
                                  String param, EnterCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_PARAMS", param);
        bundle.putString("KEY_METHOD", methodName);
        bundle.putString("KEY_CLASSNAME", classNames);
        bundle.putString("KEY_PLUGIN_PART_KEY", "shadow-app");
        PluginManager pluginManager = PluginManagerWrap.getInstance(context);
        pluginManager.enter(context, 1003L, bundle, callback);
    }

    /**
     * 启动插件中的Activity
     *
     * @param context
     * @param jarFile        插件下载的本地路径
     * @param activityClassName  插件apk中的activity名称
     * @param bundle
     */
    public static void startActivity(Context context, File jarFile, String activityClassName, Bundle bundle) {

        Bundle enterBundle = new Bundle();
        enterBundle.putString("PLUGIN_ZIP_PATH", jarFile.getAbsolutePath());
        enterBundle.putString("KEY_PLUGIN_PART_KEY", "shadow-app");
        enterBundle.putString("KEY_ACTIVITY_CLASSNAME", activityClassName);
        if (bundle != null) {
            // Extras are nested under KEY_EXTRAS and later become the plugin intent's extras; a
            // null bundle just leaves the key out.
            enterBundle.putBundle("KEY_EXTRAS", bundle);
        }
        PluginManager pluginManager = PluginManagerWrap.getInstance(context);
        // No callback is passed, so neither success nor failure of the launch is reported to the
        // caller.
        pluginManager.enter(context, 1002L, enterBundle, null);
    }
}
