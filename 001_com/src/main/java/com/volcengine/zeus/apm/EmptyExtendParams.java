/*
 * Gives SDKMonitor no common params and no session id by returning null for both; the
 * ZeusApmMonitor passed to the constructor is not kept.
 */
package com.volcengine.zeus.apm;

import com.bytedance.framwork.core.apm.SDKMonitor;

import java.util.Map;

final class EmptyExtendParams implements SDKMonitor.IGetExtendParams {

    EmptyExtendParams(ZeusApmMonitor monitor) {
    }

    @Override
    public final Map<String, String> getCommonParams() {
        return null;
    }

    @Override
    public final String getSessionId() {
        return null;
    }
}
