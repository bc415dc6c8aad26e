/*
 * Reports free storage space in whole megabytes.
 */
package com.rallaria.pandora.srp.util;

import android.os.Environment;
import android.os.StatFs;

public class Utility {
    public static class Space {
        /**
         * Free MB on the external storage, or on the data partition when there is none.
         */
        public static long getExternalAvailableSpaceInMB() {
            java.io.File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
            StatFs stat = new StatFs(dir.getPath());
            // Integer division rounds down, so 1.5 MB of free space reports 1.
            return stat.getAvailableBytes() / (1024 * 1024);
        }
    }
}
