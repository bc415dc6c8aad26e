/*
 * Shows pop-up content in a single reused dialog fragment that the user cannot cancel. getInstance
 * keeps the one fragment. loadLayout and setBackgroundRes only store their values and call apply,
 * which fills the container once the view exists; onCreateView builds the container and calls
 * apply again, so the values may be set before or after the dialog shows. Lifecycle events are
 * passed on to the current layout, and onDestroyView detaches its view so that the next
 * onCreateView can add it again.
 */
package com.syrotro.gcloud.msdk.popup.base;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * The one dialog that shows the pop-ups one after another: each pop-up's layout is loaded into it
 * in turn, over a background image or colour.
 */
public class MSDKDialogFragment extends DialogFragment {
    public static final int BG_IMAGE_RES = 1;
    public static final int BG_COLOR = 2;
    /**
     * The one shared fragment; a new one is made only when none exists.
     */
    private static MSDKDialogFragment instance;

    private FrameLayout container;
    private IMSDKDialogLayout layout;
    private int bgType;
    private int bgValue;

    public static synchronized MSDKDialogFragment getInstance() {
        if (instance == null) {
            instance = new MSDKDialogFragment();
            // Not cancelable, so the back key and taps outside do not close it; only dismiss does.
            instance.setCancelable(false);
        }
        return instance;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // show is skipped while the fragment is added, because adding the same fragment twice
        // throws.
        if (!isAdded()) {
            super.show(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        // dismiss is skipped when the fragment is not added, so it never acts on a fragment that
        // has no manager.
        if (isAdded()) {
            super.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // requestWindowFeature must run before the dialog's content is set, and the
            // transparent window lets the container's own background show.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        container = new FrameLayout(getActivity());
        apply();
        return container;
    }

    @Override
    public void onStart() {
        super.onStart();
        // the pop-up takes the screen's width; its layout gives its height
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        if (layout != null) {
            // A view can have only one parent, so detaching it here lets a later onCreateView put
            // the same view into its new container.
            layout.removeFromParent();
        }
        // With no container, apply does nothing until the view is built again.
        container = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (layout != null) {
            layout.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (layout != null) {
            layout.onResume();
        }
    }

    public void loadLayout(IMSDKDialogLayout dialogLayout) {
        layout = dialogLayout;
        apply();
    }

    public void setBackgroundRes(int type, int value) {
        bgType = type;
        bgValue = value;
        apply();
    }

    private void apply() {
        if (container == null) {
            return;
        }
        // 0 is never a valid resource, so an image type with value 0 leaves the background as it
        // is; a colour of 0 is applied and gives a transparent background.
        if (bgType == BG_IMAGE_RES && bgValue != 0) {
            container.setBackgroundResource(bgValue);
        } else if (bgType == BG_COLOR) {
            container.setBackgroundColor(bgValue);
        }
        // The view is re-added only when it is not already in this container; the old content is
        // cleared and the view is taken from any earlier parent first, since addView throws for a
        // view that has one.
        if (layout != null && layout.getLayout().getParent() != container) {
            container.removeAllViews();
            layout.removeFromParent();
            container.addView(layout.getLayout(), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
