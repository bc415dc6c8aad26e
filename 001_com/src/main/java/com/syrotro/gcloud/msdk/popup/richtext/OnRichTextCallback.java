package com.syrotro.gcloud.msdk.popup.richtext;

/** The user's answer to the rich-text pop-up. */
public interface OnRichTextCallback {
    void onClose();

    void onNegative();

    void onPositive();
}
