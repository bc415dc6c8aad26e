/*
 * Uploads content through the native timed-report call and tags it with a session identity fixed
 * at construction. That identity is a long from DeviceInfoUtils.getDeviceId plus a hash of that
 * value joined with the current time in milliseconds. Each upload chooses mode 13 for real time or
 * 12 otherwise, and increments both the sequence and request counters.
 */
package com.tencent.mna.base.upload;

import com.tencent.mna.base.context.AppContextHolder;
import com.tencent.mna.base.jni.NativeBridge;
import com.tencent.mna.base.utils.DeviceInfoUtils;
import com.tencent.mna.core.options.ReportOptions;

public class TimedUploader extends BaseUploader {

    private static int normalMode = 12;
    private static int realTimeMode = 13;

    private long timestamp = 0L;
    private int sessionHash = 0;
    public TimedUploader(String appKey, int bizType, int appId, ReportOptions opt) {
        super(appKey, bizType, appId, opt);
        initSession();
    }

    private void initSession() {
        timestamp = DeviceInfoUtils.getDeviceId(AppContextHolder.getContext(), true);
        sessionHash = (String.valueOf(timestamp) + System.currentTimeMillis()).hashCode();
    }

    @Override
    public int upload(int seq, String content, boolean realTime) {
        // A null app key returns -1 without calling native code.
        if (appKey == null) {
            return -1;
        }

        int mode = realTime ? realTimeMode : normalMode;
        int ret = checkResult(NativeBridge.reportTimed(options, appKey, appId, seqCounter.incrementAndGet(), mode,
                (int)timestamp, sessionHash,
                reqCounter.incrementAndGet(), content, seq));
        recordResult(ret);
        return ret;
    }
}
