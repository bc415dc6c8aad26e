/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): a type of its public API.
 */
package com.bytedance.android.openlive.broadcast.api;

public interface ILiveOuterBroadcastView {
}
