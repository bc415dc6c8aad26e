/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime;

import android.os.Environment;

/** 存储卡类: the SD card. */
public final class u5b58u50a8u5361u7c7b {
    private u5b58u50a8u5361u7c7b() {
    }

    public static String 取存储卡路径() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
