/*
 * Loads the native library once, when the class is first used, and forwards callHost to its native
 * function.
 */
package com.tencent.slugsdk.util;

/**
 * The bridge to the game: tells the host that the web layer closed (native, in the engine's library).
 */
public class SlugNativeUtil {
    static {
        try {
            System.loadLibrary("slugsdk");
        } catch (UnsatisfiedLinkError e) {
            SlugLog.e("SlugNativeUtil", "no libslugsdk");
        }
    }

    public static void callHost() {
        try {
            // If the library failed to load, this throws UnsatisfiedLinkError, which is logged
            // instead of reaching the caller.
            nativeCallHost();
        } catch (UnsatisfiedLinkError e) {
            SlugLog.e("SlugNativeUtil", "callHost: the host's library is not loaded");
        }
    }

    private static native void nativeCallHost();
}
