/*
 * Checks on a Robolectric activity that the broadcast-init loading dialog shows and that its
 * cancel view closes it. It also checks that once the first activity is destroyed, a new activity
 * gets a new dialog that is showing, not the old one.
 */
package com.bytedance.android.openlive.broadcast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.evrivel.ue4.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BroadcastLoadingDialogTest {
    @Test
    public void theLoadingDialogShowsAndCancelCloses() {
        DouyinBroadcastApi.showBroadcastInitLoading(Robolectric.buildActivity(GameActivity.class).setup().get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The click is the only step between the two asserts, so the cancel view alone must
        // dismiss the dialog.
        dialog.findViewById(R.id.live_progress_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anActivityStartedAfterTheFirstIsFinishedGetsItsOwnDialog() {
        ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class).setup();
        DouyinBroadcastApi.showBroadcastInitLoading(first.get());
        Dialog old = ShadowDialog.getLatestDialog();
        old.findViewById(R.id.live_progress_cancel).performClick();
        // Destroying the first activity before the second call is the point of the test: a dialog
        // kept for the dead activity must not come back as the latest one.
        first.pause().stop().destroy();
        DouyinBroadcastApi.showBroadcastInitLoading(Robolectric.buildActivity(GameActivity.class).setup().get());
        assertNotSame(old, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
