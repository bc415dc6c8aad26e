/*
 * Sends commands through TssJavaMethod.sendCmdEx and checks where they land by reading the
 * CommandHandler and ActivityTracker log tags; the handler runs on the main looper, so nothing is
 * logged until it is idled.
 */
package com.tencent.tp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrivel.ue4.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TssJavaMethodTest {
    /** J14: the prefixes decode to "", so a command goes to the handler on the main thread less its
     *  first three characters; the empty command goes to the activity tracker; null is refused. */
    @Test
    public void commandsReachTheHandler() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // 0 means queued; scan:full loses its first three characters, sca, and reaches the handler
        // as n:full.
        assertEquals(0, TssJavaMethod.sendCmdEx("scan:full"));
        assertEquals(0, ShadowLog.getLogsForTag("CommandHandler").size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("handle n:full", ShadowLog.getLogsForTag("CommandHandler").get(0).msg);
        assertEquals(0, TssJavaMethod.sendCmdEx(""));
        // The tracker logs the activity built above as the top one.
        assertEquals("handleCommand top=" + game, ShadowLog.getLogsForTag("ActivityTracker").get(0).msg);
        // null is refused with -1.
        assertEquals(-1, TssJavaMethod.sendCmdEx(null));
    }
}
