/*
 * Builds a DownloadCore from its class, returning null for a null class or when creation throws an
 * Exception.
 */
package com.belmeno.mgpa.bgdownload.core;

import com.belmeno.mgpa.toolkit.util.LogUtil;
import org.joor.Reflect;

public class DownloadCoreFactory {

    public static <T extends DownloadCore> T createCore(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            // DownloadCoreFactory2 comes from its own static createInstance; every other class is
            // built through its no-argument constructor.
            if (DownloadCoreFactory2.class.equals(clazz)) {
                return clazz.cast(DownloadCoreFactory2.createInstance());
            }
            return Reflect.onClass(clazz).create().get();
        } catch (Exception e) {
            LogUtil.e("MGPA-DownloaderLibFactory", "[createAbsDownloadCore]: fail to create DownloadCore: " + clazz.getSimpleName());
        }
        return null;
    }
}
