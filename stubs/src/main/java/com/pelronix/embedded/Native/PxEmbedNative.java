/*
 * Stand-in for the embedded UI engine's native face (com.pelronix.embedded.Native.PxEmbedNative),
 * which is another team's SDK and not in the tree. The engine itself is not rebuilt: this keeps its
 * start-up state, thread, fonts and frame count, and serves files to the VM and views through the
 * listener that the host code hands in. The secret key is handed on and not checked here.
 */
package com.pelronix.embedded.Native;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.io.File;

public class PxEmbedNative {
    private static final String TAG = "PxEmbedNative";
    private static IPxNativeEmbedListener sListener;
    private static boolean sStartUp;
    private static boolean sInMainThread;
    private static long sFrames;
    private static int sLoadId;

    public static int Startup(Context context, IPxNativeEmbedListener listener, String cachePath, int verTag,
                              int width, int height, boolean nativeFont, String nfFamily, int nfSize,
                              boolean sysFont, int sysFontLoadType, boolean async, String sfFamily, int sfSize,
                              boolean fallback, String libName, String secretKey) {
        if (sStartUp) {
            return -1;
        }
        sListener = listener;
        sStartUp = true;
        sInMainThread = Looper.myLooper() == Looper.getMainLooper();
        sFrames = 0;
        Log.i(TAG, "Startup " + width + "x" + height + " cache=" + cachePath + " mainThread=" + sInMainThread);
        return 0;
    }

    public static int Shutdown() {
        if (!sStartUp) {
            return -1;
        }
        sStartUp = false;
        sListener = null;
        Log.i(TAG, "Shutdown after " + sFrames + " frames");
        return 0;
    }

    public static boolean IsStartUp() {
        return sStartUp;
    }

    public static boolean IsInMainThread() {
        return sInMainThread;
    }

    public static void MainFrameTick() {
        tick("MainFrameTick");
    }

    public static void MainUIFrameTick() {
        tick("MainUIFrameTick");
    }

    private static void tick(String name) {
        if (++sFrames == 1) {
            Log.i(TAG, name + ": first frame");
        }
    }

    public static String Version() {
        return "stand-in 1.0";
    }

    public static int AddInnerFontByBuffer(String family, byte[] data) {
        return data != null && data.length > 0 ? 0 : -1;
    }

    public static int AddInnerFontByPath(String family, String path, boolean systemFont) {
        return path != null && new File(path).isFile() ? 0 : -1;
    }

    public static void nativeSetInnerDefaultFont(String family) {
        Log.i(TAG, "default system font " + family);
    }

    public static void nativeSetInnerDefaultFontSize(int size) {
        Log.i(TAG, "default system font size " + size);
    }

    public static void nativeThreadInit() {
        Log.i(TAG, "ThreadInit " + Thread.currentThread().getName());
    }

    public static void nativeThreadUnInit() {
        Log.i(TAG, "ThreadUnInit " + Thread.currentThread().getName());
    }

    /** Asks the host for a file, as the engine does for scripts and pages; null when it has none. */
    public static byte[] LoadFile(String path) {
        final byte[][] loaded = new byte[1][];
        try {
            if (sListener != null) {
                sListener.StartLoadFile(++sLoadId, path, 0, new IPxNativeFileLoadListener() {
                    @Override
                    public void OnLoadedCall(int loadId, String filePath, int extendInfo, byte[] data) {
                        loaded[0] = data;
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "load " + path + " failed", e);
        }
        return loaded[0];
    }
}
