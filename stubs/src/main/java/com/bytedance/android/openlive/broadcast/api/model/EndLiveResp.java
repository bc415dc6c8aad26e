/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): a response of its API.
 */
package com.bytedance.android.openlive.broadcast.api.model;

public class EndLiveResp extends BaseResponse {
}
