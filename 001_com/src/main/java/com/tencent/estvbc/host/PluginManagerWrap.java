/*
 * Lazily creates one EsTvPluginManager on the first getInstance call and returns that same
 * instance afterwards, so every Shadow request shares one manager and its installed-plugin state.
 */
package com.tencent.estvbc.host;

import android.content.Context;

import com.tencent.estv.shadow.dynamic.host.PluginManager;
import com.tencent.estvbc.host.manager.EsTvPluginManager;

/**
 * 获取插件管理器，只允许创建一次
 */
public class PluginManagerWrap {
    private static PluginManager INSTANCE = null;

    public PluginManagerWrap() {

    }

    public static PluginManager getInstance(Context context) {
        if (INSTANCE == null) {
            // Only the first caller's context is kept; contexts passed on later calls are ignored.
            INSTANCE = new EsTvPluginManager(context);
        }
        return INSTANCE;
    }
}
