package com.bytedance.android.openlive.broadcast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.evrivel.ue4.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BroadcastLoadingDialogTest {
    @Test
    public void theLoadingDialogShowsAndCancelCloses() {
        DouyinBroadcastApi.showBroadcastInitLoading(Robolectric.buildActivity(GameActivity.class).setup().get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.live_progress_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
