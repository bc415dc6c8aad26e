package com.tencent.mna.speed.tester;

/**
 * 功能开关
 */
public class ConfigFlags {
    /** Whether an upload may stop at a pause and go on later. */
    public static boolean resumable = false;
}
