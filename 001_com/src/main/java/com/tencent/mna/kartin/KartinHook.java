/*
 * Logs the delay of each trigger at info level, so the line is hidden while Logger.level is 0.
 */
package com.tencent.mna.kartin;

import com.tencent.mna.base.utils.Logger;

/**
 * 卡顿触发时的钩子：记录触发的时延
 */
public class KartinHook {
    public static void onTrigger(String delay) {
        Logger.info("KartinHook onTrigger delay:" + delay);
    }
}
