/*
 * Starts KeepLiveService through Robolectric with a title and text in the start intent, then
 * checks the foreground notification and the channel it creates; removing the task must end both
 * the foreground state and the service.
 */
package com.tencent.tmgp.pubgmhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeepLiveServiceTest {
    /** J11: the start intent's texts go into a foreground notification; without a name the channel
     *  keeps its default; removing the task stops it. */
    @Test
    public void serviceStaysInTheForegroundUntilTheTaskGoes() {
        Intent start = new Intent().putExtra("title", "Match").putExtra("text", "Downloading");
        // Create, then a start command with flags 0 and start id 1; the notification is expected
        // to be posted by then.
        KeepLiveService service = Robolectric.buildService(KeepLiveService.class, start).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Match", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Downloading", shown.extras.getString(Notification.EXTRA_TEXT));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The intent names no channel, so my_channel_01 keeps its built-in default name.
        assertEquals("前台服务", manager.getNotificationChannel("my_channel_01").getName());

        // A null intent is passed, so the service is expected to cope without one.
        service.onTaskRemoved(null);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
