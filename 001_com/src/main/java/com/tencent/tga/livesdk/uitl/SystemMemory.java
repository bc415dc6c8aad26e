/*
 * Reports device memory as readable size strings: available memory from the activity manager, and
 * total memory parsed from the kernel's meminfo file.
 */
package com.tencent.tga.livesdk.uitl;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SystemMemory {

    /**
     * 获得系统可用内存
     */
    public static String getAvailMemory(Context ctx){// 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);// mi.availMem 为当前系统的可用内存
        return Formatter.formatFileSize(ctx, mi.availMem);// 将获取的内存大小规格化
    }

    /**
     * 获得系统总内存
     */
    public static String getTotalMemory(Context context) {
        String memInfoPath = "/proc/meminfo";
        String firstLine = "";
        Long memoryNum = 0l;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            // 读取meminfo第一行，系统总内存大小
            firstLine = bufferedReader.readLine();
            // For a line such as "MemTotal: 3876540 kB" the fields are "MemTotal:", "3876540" and
            // "kB", so index 1 holds the size in kilobytes.
            String[] fields = firstLine.split("\\s+");

            for (String num : fields) {
                Log.i(firstLine, num + "\t");
            }

            // 获得系统总内存，单位是KB，乘以1024换算为字节
            int initial_memory = Integer.valueOf(fields[1]).intValue();
            // The long multiplier avoids int overflow: 3876540 * 1024 is 3969576960 bytes, above
            // Integer.MAX_VALUE.
            memoryNum = new Long(initial_memory * 1024L);
            bufferedReader.close();
        } catch (IOException e) {
        }
        // After an IOException memoryNum is still 0, so the result is the formatted zero size.
        return Formatter.formatFileSize(context, memoryNum); // Byte转换为KB或者MB，内存大小规格化
    }
}
