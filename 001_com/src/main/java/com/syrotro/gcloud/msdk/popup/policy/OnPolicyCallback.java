package com.syrotro.gcloud.msdk.popup.policy;

/** The user's answer to the policy pop-up. */
public interface OnPolicyCallback {
    void onCancel();

    void onConfirm();
}
