package com.talvadex.dynamicload.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.talvadex.utils.DLUtils;
import com.talvadex.utils.LOG;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

/** Loads plug-in apks: a class loader over the apk and resources from its assets. */
public class DLPluginManager {
    private static final String TAG = "DLPluginManager";
    private static DLPluginManager sInstance;
    private final Context mContext;
    private final Map<String, DLPluginPackage> mPackages = new HashMap<String, DLPluginPackage>();

    private DLPluginManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager(context);
        }
        return sInstance;
    }

    /** Returns null when the apk can't be parsed or loaded. version names the folder of its optimized code. */
    public DLPluginPackage loadApk(String dexPath, int version) {
        PackageInfo packageInfo = DLUtils.getPackageInfo(mContext, dexPath);
        if (packageInfo == null) {
            return null;
        }
        try {
            File dexOutput = mContext.getDir("dex_" + version, Context.MODE_PRIVATE);
            DexClassLoader loader = new DexClassLoader(dexPath, dexOutput.getAbsolutePath(), null,
                    mContext.getClassLoader());
            AssetManager assets = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, dexPath);
            Resources host = mContext.getResources();
            Resources resources = new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
            DLPluginPackage pluginPackage = new DLPluginPackage(mContext, loader, resources, packageInfo);
            mPackages.put(packageInfo.packageName, pluginPackage);
            return pluginPackage;
        } catch (Exception e) {
            LOG.e(TAG, "loadApk error: " + e);
            return null;
        }
    }

    public DLPluginPackage getPackage(String packageName) {
        return mPackages.get(packageName);
    }
}
