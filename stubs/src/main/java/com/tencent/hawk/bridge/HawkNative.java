package com.tencent.hawk.bridge;

/**
 * Stand-in for the JNI surface of the APM core's native library, which is not rebuilt: each call
 * prints what the library would receive.
 */
public class HawkNative {
    public static void setCosFilePath(String path) {
        System.out.println("native received setCosFilePath(" + path + ")");
    }

    public static void postValue3I(String category, String key, int a, int b, int c) {
        System.out.println("native received postValue3I(" + category + ", " + key + ", " + a + ", " + b + ", " + c + ")");
    }
}
