/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): camera choice.
 */
package com.bytedance.android.openlive.broadcast.api.model;

public enum CamType {
    FRONT, BACK
}
