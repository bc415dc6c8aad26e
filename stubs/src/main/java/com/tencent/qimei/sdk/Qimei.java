package com.tencent.qimei.sdk;

/**
 * Stand-in for the analytics SDK's device-id holder, which is not rebuilt.
 */
public class Qimei {
    private String qimei36;

    public String getQimei36() {
        // Always null in this stub, because nothing sets the field.
        return qimei36;
    }
}
