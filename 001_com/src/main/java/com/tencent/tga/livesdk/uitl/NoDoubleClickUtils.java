/*
 * Throttles repeated actions: for each string key it remembers the elapsed-realtime of the latest
 * check and reports a repeat when the gap is under the interval.
 */
package com.tencent.tga.livesdk.uitl;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述：防止连续点击的帮助类，防止重复的方法不会执行或者内容一直在刷新
 */
public class NoDoubleClickUtils {
    public static long lastTVExitTime = 0;

    public static void initLastExitTime() {
        lastTVExitTime = SystemClock.elapsedRealtime();
    }

    private static final int SPACE_TIME = 2000;
    private static final Map<String, Long> timeMap = new HashMap<>();

    /**
     * @param key 根据key 区分不同的方法或事件，时间占用检测(不同的点击事件可以使用任意的key值)
     * @param interval 阻止连续操作的时间间隔(值为0则默认采用2000ms的间隔)
     */

    public static synchronized boolean isDoubleClick(String key, int interval) {
        interval = interval <= 0 ? SPACE_TIME : interval;

        Long currentTime = SystemClock.elapsedRealtime();
        Long lastTime = timeMap.get(key);
        if (lastTime == null) {
            lastTime = 0L;
        }
        // The time is stored even when a repeat is reported, so steady tapping stays blocked;
        // checks at 1000 and 2500 ms with interval 2000 make the second return true.
        timeMap.put(key, currentTime);
        return currentTime - lastTime < interval;
    }

    /**
     * @param key 根据key 区分不同的方法或事件，时间占用检测(不同的点击事件可以使用任意的key值)
     */
    public static boolean isDoubleClick(String key) {
        return isDoubleClick(key, 0);
    }
}
