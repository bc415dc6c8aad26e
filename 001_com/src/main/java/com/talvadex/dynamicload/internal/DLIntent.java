package com.talvadex.dynamicload.internal;

import android.content.Intent;

/** An intent addressed to a plug-in package. */
public class DLIntent extends Intent {
    private String mPluginPackage;

    public DLIntent(String pluginPackage) {
        super();
        mPluginPackage = pluginPackage;
    }

    public String getPluginPackage() {
        return mPluginPackage;
    }
}
