package com.rallaria.pandora.srp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.rallaria.pandora.srp.OnRecordListener;
import com.rallaria.pandora.srp.RecorderTypeMgr;
import com.rallaria.pandora.srp.ScreenRecordAssistant;
import com.rallaria.pandora.srp.event.Event;
import com.rallaria.pandora.srp.media.record.ScreenRecordService;
import com.rallaria.pandora.srp.event.EventCenter;
import com.rallaria.pandora.srp.event.EventSource;
import com.rallaria.pandora.srp.ui.component.fontview.StrokeFontInfo;
import com.rallaria.pandora.srp.ui.component.fontview.StrokeFontUtil;
import com.rallaria.pandora.srp.ui.dialog.ExpandDialog;
import com.rallaria.pandora.srp.ui.dialog.RecordDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SrpUIControllerTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void status(int what) {
        EventCenter.notify(new EventSource("RecordStatus"), what, Event.EventRank.NORMAL);
        idle();
    }

    @Test
    public void floatingButtonGoesThroughExpandRecordingSavingAndDone() {
        RecorderTypeMgr.toggleVideoEnd();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenRecordAssistant.initScreenRecord(game);
        Intent bind = new Intent(game, ScreenRecordService.class);
        shadowOf(game.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(game, ScreenRecordService.class),
                Robolectric.buildService(ScreenRecordService.class, bind).create().get().onBind(bind));
        final List<String> results = new ArrayList<>();
        ScreenRecordAssistant.setScreenRecordListener(new OnRecordListener() {
            @Override
            public void onRecordResult(int eventID, int errorCode, String extraInfo) {
                results.add(eventID + "," + errorCode);
            }
        });
        ScreenRecordAssistant.showRecorderDialog(0.5f, 0.5f);
        idle();
        assertTrue(ScreenRecordAssistant.isRecorderDialogShow());
        assertEquals("[1,1005]", results.toString());
        // the dialog's "showed" notice is no failed start: a second dialog is refused
        assertEquals(RecorderTypeMgr.TYPE_RECORD_START, RecorderTypeMgr.mCurVideoStatus);

        SrpUIController ui = SrpUIController.getInstance();
        RecordDialog dialog = ui.getRecordDialog();
        TextView button = (TextView) dialog.findViewById(game.getResources().getIdentifier("btn_record_float", "id", game.getPackageName()));
        assertEquals("REC", button.getText().toString());
        button.performClick();
        idle();
        assertTrue(dialog.isFinishing());
        assertTrue(ui.isShowed());
        ExpandDialog expand = ReflectionHelpers.getField(ui, "mExpandDialog");
        expand.findViewById(game.getResources().getIdentifier("btn_record", "id", game.getPackageName())).performClick();
        idle();

        status(1002);
        assertTrue(expand.isFinishing());
        dialog = ui.getRecordDialog();
        assertEquals(RecordDialog.Status.RECORDING, dialog.getStatus());
        button = (TextView) dialog.findViewById(button.getId());
        assertEquals("00:00", button.getText().toString());

        ScreenRecordAssistant.notifySpaceNotEnough();
        idle();
        TextView warning = (TextView) dialog.findViewById(game.getResources().getIdentifier("tv_record_warning", "id", game.getPackageName()));
        assertTrue(warning.isShown());

        ui.showRecordDialogForEncoding();
        idle();
        assertEquals("SAVING", button.getText().toString());
        status(1000);
        assertEquals("DONE", button.getText().toString());
        button.performClick();
        idle();
        assertEquals(RecordDialog.Status.INIT, ui.getRecordDialog().getStatus());

        ScreenRecordAssistant.closeRecorderDialog();
        idle();
        assertFalse(ScreenRecordAssistant.isRecorderDialogShow());
        // a finished dialog is not reused: showing again makes a new one
        ScreenRecordAssistant.showRecorderDialog(0.5f, 0.5f);
        idle();
        assertTrue(ScreenRecordAssistant.isRecorderDialogShow());
        ScreenRecordAssistant.closeRecorderDialog();
        idle();
    }

    @Test
    public void strokedTextTakesItsDefaultsFromTheStyle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StrokeFontInfo info = StrokeFontUtil.getInfo(activity);
        assertEquals(0xFF000000, info.getStrokeColor());
        assertEquals(0xFFFFFFFF, info.getStrokeTextColor());
        assertEquals(2 * activity.getResources().getDisplayMetrics().density, info.getStrokeWidth(), 0.01f);
    }
}
