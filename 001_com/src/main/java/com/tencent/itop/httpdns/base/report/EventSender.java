/*
 * Looks up UserAction.onUserAction by reflection on every send and invokes it statically, so the
 * reporting library stays optional at compile and run time.
 */
package com.tencent.itop.httpdns.base.report;

import com.tencent.itop.httpdns.base.log.Logger;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 通过反射把事件交给灯塔 SDK（com.tencent.beacon.event.UserAction）；SDK 不在时不发送
 */
final class EventSender {

    static boolean send(final String event, final boolean isSucceed, final long elapse, final long size,
                        final Map<String, String> params, final boolean isRealTime) {
        try {
            Method onUserAction = Class.forName("com.tencent.beacon.event.UserAction").getMethod("onUserAction",
                    String.class, boolean.class, long.class, long.class, Map.class, boolean.class, boolean.class);
            Object sent = onUserAction.invoke(null, event, isSucceed, elapse, size, params, isRealTime, false);
            // Only a Boolean TRUE return counts as sent; a missing class, a changed signature or
            // any thrown error is logged and gives false.
            return Boolean.TRUE.equals(sent);
        } catch (Throwable t) {
            Logger.warn("Report %s failed: %s", event, t);
            return false;
        }
    }
}
