package com.talvadex.dynamicload.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import dalvik.system.DexClassLoader;

/** A loaded plug-in apk: its class loader and resources. */
public class DLPluginPackage {
    public String packageName;
    public DexClassLoader classLoader;
    public AssetManager assetManager;
    public Resources resources;
    public PackageInfo packageInfo;
    private final Context mPluginContext;

    public DLPluginPackage(Context hostContext, DexClassLoader loader, Resources resources, PackageInfo packageInfo) {
        this.packageName = packageInfo.packageName;
        this.classLoader = loader;
        this.assetManager = resources.getAssets();
        this.resources = resources;
        this.packageInfo = packageInfo;
        mPluginContext = new DLPluginContext(hostContext, loader, resources, assetManager);
    }

    public Context getPluginContext() {
        return mPluginContext;
    }
}
