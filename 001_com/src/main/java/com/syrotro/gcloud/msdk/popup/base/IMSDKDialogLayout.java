/*
 * Lets the shared dialog host any pop-up's view and pass its pause, resume and destroy events on
 * to it.
 */
package com.syrotro.gcloud.msdk.popup.base;

import android.view.View;

/**
 * The content of the pop-up dialog: its view and the dialog's lifecycle.
 */
public interface IMSDKDialogLayout {
    void removeFromParent();

    View getLayout();

    void onDestroy();

    void onPause();

    void onResume();
}
