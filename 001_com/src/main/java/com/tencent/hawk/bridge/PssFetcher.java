package com.tencent.hawk.bridge;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

/**
 * The process's proportional set size (PSS) in KB, from the OS (ActivityManager) or from the
 * process itself (Debug).
 */
public class PssFetcher {
    public static class PssInfo {
        public int mPss;
    }

    public static PssInfo getPssMemorySize(Context context, boolean inProcess) {
        PssInfo info = new PssInfo();
        Debug.MemoryInfo memoryInfo = null;
        if (inProcess) {
            memoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memoryInfo);
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] infos = am == null ? null : am.getProcessMemoryInfo(new int[]{Process.myPid()});
            if (infos != null && infos.length > 0) {
                memoryInfo = infos[0];
            }
        }
        if (memoryInfo != null) {
            info.mPss = memoryInfo.getTotalPss();
        }
        return info;
    }
}
