/*
 * Wraps the host context so that the class loader, resources and assets come from the objects
 * passed in, while every other call goes to the host context. getTheme builds a theme from the
 * supplied resources and seeds it from the host's theme.
 */
package com.talvadex.dynamicload.internal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

public class DLPluginContext extends ContextWrapper {

    private Context mContext; // 真正的 host context
    private ClassLoader mClassloader;
    private Resources mResources;
    private AssetManager mAssetManager;
    private Resources.Theme mTheme;

    public DLPluginContext(Context context, ClassLoader classLoader,
                           Resources resources, AssetManager assetManager) {
        super(context); // parameter is actually host context
        mContext = context;
        mResources = resources;
        mClassloader = classLoader;
        mAssetManager = assetManager;
    }

    @Override
    public AssetManager getAssets() {
        return mAssetManager;
    }

    @Override
    public ClassLoader getClassLoader() {
        return mClassloader;
    }

    @Override
    public Resources getResources() {
        return mResources;
    }

    @Override
    public Resources.Theme getTheme() {
        // Each call creates a fresh theme and overwrites mTheme, so earlier returned themes are
        // not reused.
        mTheme = mResources.newTheme();
        Resources.Theme hostTheme = mContext.getTheme();
        // Copies the host theme's applied styles, so themed attributes resolve as they do in the
        // host.
        mTheme.setTo(hostTheme);
        return mTheme;
    }

}
