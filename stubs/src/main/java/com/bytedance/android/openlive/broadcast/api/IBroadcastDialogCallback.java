/*
 * Stand-in for the vendor live-broadcast SDK (not served by any registry; not rebuilt): a type of its public API.
 */
package com.bytedance.android.openlive.broadcast.api;

import android.app.Activity;

import com.bytedance.android.openlive.broadcast.api.model.ResumeLiveResp;
import com.bytedance.android.openlive.broadcast.api.model.StartLiveResp;

public interface IBroadcastDialogCallback {
    boolean canAttach(Activity activity);

    void onContinueResult(ResumeLiveResp resp);

    void onCreateResult(StartLiveResp resp);

    void onError(int errorCode, String errorMessage);

    void onCancel();

    void onClose();

    void onEvent(int eventType);

    void onMoreClick();
}
