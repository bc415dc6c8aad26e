/*
 * Each call starts a fresh, unpooled thread, so the caller returns at once and reports may log in
 * any order.
 */
package com.tencent.slugsdk.util;

/**
 * Error reports of the web layer. The report server is not in the tree: the report is logged from
 * a background thread.
 */
public class SlugReport {
    public static void reportInNewThread(final String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SlugLog.e("SlugReport", msg);
            }
        }).start();
    }
}
