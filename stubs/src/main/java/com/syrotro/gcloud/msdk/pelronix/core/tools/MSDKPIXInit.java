/*
 * Stand-in for the MSDK core's loader (com.syrotro.gcloud.msdk.pelronix.core.tools.MSDKPIXInit).
 * The core's native library is not here; the SDK's init (loadLib, which the game's init calls)
 * counts it as loaded at once and tells the listeners, high priority first.
 */
package com.syrotro.gcloud.msdk.pelronix.core.tools;

import java.util.ArrayList;

public class MSDKPIXInit {
    public interface LibLoadListener {
        void onLibLoaded();
    }

    private static final ArrayList<LibLoadListener> sListeners = new ArrayList<>();
    private static volatile boolean sLoaded;

    public static void registerHighPriorityLibLoadListener(LibLoadListener listener) {
        synchronized (sListeners) {
            sListeners.add(0, listener);
        }
    }

    public static boolean isLoadLibDone() {
        return sLoaded;
    }

    public static void loadLib() {
        ArrayList<LibLoadListener> listeners;
        synchronized (sListeners) {
            if (sLoaded) {
                return;
            }
            sLoaded = true;
            listeners = new ArrayList<>(sListeners);
        }
        for (LibLoadListener l : listeners) {
            l.onLibLoaded();
        }
    }
}
