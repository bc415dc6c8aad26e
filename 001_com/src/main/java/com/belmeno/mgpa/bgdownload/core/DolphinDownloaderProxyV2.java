/*
 * Gives the download code reflective access to the same Dolphin4TGPA singleton as the first proxy,
 * but registers observers against the DolphinObserver4TGPA_V2 interface. init runs once from the
 * private constructor, and its outcome is fixed in mInitSuccess. When that flag is false, every
 * forwarding method returns at once, and pollCallback returns false. Each reflective call catches
 * Throwable and logs it, so errors inside the library stay inside this class; DolphinDownloaderV2
 * drives the engine only through these methods.
 */
package com.belmeno.mgpa.bgdownload.core;

import android.app.Service;

import com.belmeno.mgpa.bgdownload.strategy.dolphin.v2.DolphinObserver4TGPA_V2;
import com.belmeno.mgpa.toolkit.util.LogUtil;
import org.joor.Reflect;

class DolphinDownloaderProxyV2 {
    /**
     * Volatile so that threads reading it outside the lock in getInstance see a fully built
     * object.
     */
    private static volatile DolphinDownloaderProxyV2 instance = null;

    private Object mDolphinObject;
    private Class<?> observerClass;
    /**
     * True only when both the engine instance and the V2 observer class were found; a throw in
     * init leaves it false.
     */
    private boolean mInitSuccess;

    private DolphinDownloaderProxyV2() {
        init();
    }

    /**
     * Any missing class or failing getInstance call is caught here, so construction itself never
     * fails; callers learn the result only through isInitSuccess.
     */
    private void init() {
        try {
            mDolphinObject = Reflect.onClass("com.tsf4g.apollo.dolphin4tgpa.Dolphin4TGPA")
                    .call("getInstance")
                    .get();
            observerClass = Reflect.onClass("com.tsf4g.apollo.dolphin4tgpa.DolphinObserver4TGPA_V2").get();
            mInitSuccess = mDolphinObject != null && observerClass != null;
        } catch (Throwable e) {
            LogUtil.error("[DolphinDownloaderProxy] init exception!: ", e);
        }
        // Printed whether or not the lookups worked, to show which of the two values is null.
        LogUtil.d("TGPA-DolphinPDProxy_V2","[checkDolphinDownloader]: mDolphinObject: "+mDolphinObject
                +" mDolphinCallback: "+observerClass+ " mInitSuccess: "+mInitSuccess);
    }

    /**
     * Double-checked locking: the unlocked check keeps later calls cheap, and the locked check
     * makes sure only one instance is ever built.
     */
    public static DolphinDownloaderProxyV2 getInstance() {
        if (instance == null) {
            synchronized (DolphinDownloaderProxyV2.class) {
                if (instance == null) {
                    instance = new DolphinDownloaderProxyV2();
                }
            }
        }
        return instance;
    }

    public void setLogLevel(int level) {
        if(!mInitSuccess) {
            return;
        }
        try {
            // The int is boxed, and jOOR picks the library's setLogLevel method whose parameter
            // accepts it.
            Reflect.on(mDolphinObject).call("setLogLevel", level);
        } catch (Throwable e) {
            LogUtil.error("[setLogLevel] observer invoke exception!", e);
        }
    }

    public void notifyCreate(Service service) {
        if(!mInitSuccess) {
            return;
        }
        try {
            Reflect.on(mDolphinObject).call("onCreate", service);
        } catch (Throwable e) {
            LogUtil.error("[DolphinDownloaderProxy] onCreate invoke exception!", e);
        }
    }

    /**
     * Ignores a null observer and an uninitialised proxy alike; otherwise the observer is
     * registered with the engine.
     */
    public void setObserver(DolphinObserver4TGPA_V2 observer) {
        if(!mInitSuccess) {
            return;
        }
        if(observer == null) {
            return;
        }
        try {
            // The observer is wrapped in a dynamic proxy implementing the library's V2 interface,
            // which forwards calls by method name, so DolphinObserver4TGPA_V2 must declare the
            // same methods the library calls.
            Object target = Reflect.on(observer).as(observerClass);
            Reflect.on(mDolphinObject).call("setDolphinObserver", target);
        } catch (Throwable e) {
            LogUtil.error("[DolphinDownloaderProxy] observer invoke exception!", e);
        }
    }
    public boolean isInitSuccess() {
        return mInitSuccess;
    }

    public void notifyDestroy() {
        if(!mInitSuccess) {
            return;
        }
        try {
            Reflect.on(mDolphinObject).call("onDestroy");
        } catch (Throwable e) {
            LogUtil.error("[DolphinDownloaderProxy] onDestroy invoke exception!", e);
        }
    }

    /**
     * False covers three cases: no engine, a call that threw, and the engine itself reporting
     * false; DolphinDownloaderV2 stops its polling loop on any of them.
     */
    public boolean pollCallback() {
        if(!mInitSuccess) {
            return false;
        }
        try {
            return (Boolean) Reflect.on(mDolphinObject).call("pollCallback").get();
        } catch (Throwable e) {
            LogUtil.error("[DolphinDownloaderProxy] pollCallback invoke exception!", e);
        }
        return false;
    }

    public void startDolphin() {
        if(!mInitSuccess) {
            return;
        }
        try {
            Reflect.on(mDolphinObject).call("startDolphin");
        } catch (Throwable e) {
            LogUtil.error("[DolphinDownloaderProxy] startDolphin invoke exception!", e);
        }
    }

    public void stopDolphin() {
        if(!mInitSuccess) {
            return;
        }
        try {
            Reflect.on(mDolphinObject).call("stopDolphin");
        } catch (Throwable e) {
            LogUtil.error("[DolphinDownloaderProxy] startDolphin invoke exception!", e);
        }
    }

}
