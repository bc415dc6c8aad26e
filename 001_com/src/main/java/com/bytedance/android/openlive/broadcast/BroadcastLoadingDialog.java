/*
 * Shows a small loading dialog with no dim while broadcast init runs, and removes it on success,
 * on failure or from its cancel button. show() rebuilds the single static dialog when none exists
 * or its owner differs from the Activity passed in; otherwise it only shows it again. Every close
 * goes through dismiss(), which reports whether the dialog was visible.
 */
package com.bytedance.android.openlive.broadcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

/**
 * One shared dialog is built from the Activity passed in and reused while show() gets that same Activity.
 */
public class BroadcastLoadingDialog {
    /**
     * Static, so it keeps the last Activity it was built for until show() replaces it.
     */
    static Dialog loadingDialog;

    public static boolean dismiss() {
        boolean result = false;
        // Returns true only when a visible dialog was closed; a null or hidden dialog gives false.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            result = true;
        }
        return result;
    }

    public static void show(Activity activity) {
        if (activity == null) {
            return;
        }

        // Owners are compared by identity, so a recreated Activity instance gets a new dialog.
        if (loadingDialog == null || loadingDialog.getOwnerActivity() != activity) {
            float density = activity.getResources().getDisplayMetrics().density;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(true);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.broadcast_init_progress_dialog, null);
            dialogView.findViewById(R.id.live_progress_cancel).setOnClickListener(new LoadingCancelListener());

            builder.setView(dialogView);
            loadingDialog = builder.create();
            loadingDialog.setOwnerActivity(activity);
            // When the window is null, the new dialog is stored but not shown.
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                loadingDialog.getWindow().setDimAmount(0f);
                loadingDialog.show();
                // The size is set after show() so it applies to the shown window; at density 3.0,
                // 92x80 dp becomes 276x240 px.
                loadingDialog.getWindow().setLayout(Math.round(92 * density), Math.round(80 * density));
            }
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    static void onInitializeSuccess() {
        dismiss();
    }

    /**
     * Tells the user only when the dialog was in sight.
     */
    static void onInitializeFail() {
        // The dialog is read before dismiss() so its Context is still at hand for the toast; a
        // true return means it was non-null.
        final Dialog dialog = loadingDialog;
        if (dismiss()) {
            Toast.makeText(dialog.getContext(), "broadcast init failed", Toast.LENGTH_SHORT).show();
        }
    }

    static class LoadingCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }
}
