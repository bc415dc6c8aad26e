package com.tencent.hawk.bridge;

import android.os.Debug;

/**
 * Periodic samples of the APM core that the Java side reads directly.
 */
public class Routine {
    /**
     * The process's PSS in KB.
     */
    public static int getCurrentPss() {
        return (int) Debug.getPss();
    }
}
