/*
 * Adds three entry-configuration values to BaseResponse's code and message: a show flag, a red-dot
 * flag and a free-form extra string.
 */
package com.tencent.igame.priority.sdk.config;

import android.text.TextUtils;

import com.tencent.igame.priority.sdk.net.response.BaseResponse;

public class GetConfigResult extends BaseResponse {
    private String extra;
    private boolean show;
    private boolean redDot;

    public String getExtra() {
        return extra;
    }

    /**
     * Null or empty input is stored as an empty string, but extra stays null until this setter
     * runs.
     */
    public void setExtra(String extra) {
        this.extra = TextUtils.isEmpty(extra) ? "" : extra;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }

    public void setRedDot(boolean redDot) {
        this.redDot = redDot;
    }

    public boolean isRedDot() {
        return redDot;
    }
}
