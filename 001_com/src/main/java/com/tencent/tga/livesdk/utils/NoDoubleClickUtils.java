/*
 * Detects repeated taps per string mark by keeping each mark's last call time, taken from the
 * elapsed-realtime clock, in a shared map.
 */
package com.tencent.tga.livesdk.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 防止重复点击的工具
 *
 */
public class NoDoubleClickUtils {
    private static final int SPACE_TIME = 1000;
    private static final Map<String, Long> timeMap = new HashMap<>();

    /**
     * @param timeInteral 需要的间隔多久不让点击
     * @return true 重复点击  false 不是重复点击
     */
    public synchronized static boolean isDoubleClick(String mark, int timeInteral) {
        // Every call stores the current time, even one judged a double click, so steady tapping
        // keeps the window open. With interval 1000, calls at 5000 and 5600 return true, and a
        // call at 6400 is still true against 5600. An interval of 0 or less means 1000.
        timeInteral = timeInteral <= 0 ? SPACE_TIME : timeInteral;

        long currentTime = SystemClock.elapsedRealtime();
        Long lastTimeL = timeMap.get(mark);
        long lastTime = lastTimeL == null ? 0 : lastTimeL;
        timeMap.put(mark, currentTime);
        return (currentTime - lastTime) < timeInteral;
    }

    public  static boolean isDoubleClick(String mark) {
        return isDoubleClick(mark, 0);
    }
}
