/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): screen orientation of a broadcast.
 */
package com.bytedance.android.openlive.broadcast.api.model;

public enum LiveAngle {
    PORTRAIT, LANDSCAPE
}
