/*
 * Supplies crash-report user data as a fresh empty map for every crash type, so no custom fields
 * are attached.
 */
package com.volcengine.zeus.apm;

import com.apm.insight.AttachUserData;
import com.apm.insight.CrashType;

import java.util.HashMap;
import java.util.Map;

final class CrashUserData implements AttachUserData {
    @Override
    public final Map<? extends String, ? extends String> getUserData(CrashType crashType) {
        return new HashMap<>();
    }
}
