/*
 * A singleton ReportChannel that reaches UserAction.onUserAction by reflection. isValid and every
 * report repeat the lookup, so the channel becomes usable as soon as the class can be loaded.
 */
package com.tencent.mna.base.report;

import com.tencent.mna.base.utils.Logger;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 灯塔上报通道，通过反射调用 com.tencent.beacon.event.UserAction
 */
public class BeaconReportChannel implements ReportChannel {
    private static final BeaconReportChannel instance = new BeaconReportChannel();

    public static BeaconReportChannel getInstance() {
        return instance;
    }

    private BeaconReportChannel() {
    }

    private Method getReportMethod() {
        try {
            return Class.forName("com.tencent.beacon.event.UserAction").getMethod("onUserAction",
                    String.class, boolean.class, long.class, long.class, Map.class, boolean.class, boolean.class);
        } catch (Exception e) {
            Logger.info("BeaconReportChannel:::no beacon sdk:" + e);
            return null;
        }
    }

    @Override
    public boolean isValid() {
        return getReportMethod() != null;
    }

    @Override
    public boolean report(String eventCode, Map<String, String> params, boolean isRealTime) {
        Method method = getReportMethod();
        // A null params map is refused before any call is made.
        if (method == null || params == null) {
            return false;
        }
        try {
            // The fixed arguments are success true, elapse 0 and size -1. The call's return value
            // is ignored, so true means only that invoke did not throw.
            method.invoke(null, eventCode, true, 0L, -1L, params, isRealTime, false);
            return true;
        } catch (Exception e) {
            Logger.info("BeaconReportChannel:::report exception:" + e);
            return false;
        }
    }
}
