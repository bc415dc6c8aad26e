package com.tencent.hawk.bridge;

import java.util.UUID;

/**
 * Run-time state of the APM session.
 */
public class RTState {
    private static final String sUniversalSessionId = UUID.randomUUID().toString();

    /**
     * One id for the whole process, the same for every report of this session.
     */
    public static String getUniversalSessionId() {
        return sUniversalSessionId;
    }
}
