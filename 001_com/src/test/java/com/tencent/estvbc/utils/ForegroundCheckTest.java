/*
 * Checks that ForegroundCheck, once registered on the application, tells the plug-in side when the
 * game activity stops and when it starts again. The evidence is the FastPluginManager log, and
 * unInit removes the registration at the end.
 */
package com.tencent.estvbc.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrivel.ue4.GameActivity;
import com.tencent.estv.shadow.core.common.LoggerFactory;
import com.tencent.estvbc.host.utils.AndroidLogLoggerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ForegroundCheckTest {
    /**
     * Polls up to 250 times, 20 ms apart (about five seconds), idling the main looper each round,
     * then reports whether the log holds text.
     */
    private static boolean logged(String text) throws Exception {
        for (int i = 0; i < 250 && !ShadowLog.getLogsForTag("FastPluginManager").toString().contains(text); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowLog.getLogsForTag("FastPluginManager").toString().contains(text);
    }

    @Test
    public void theGameGoingToTheBackgroundAndBackReachesThePlugin() throws Exception {
        LoggerFactory.setILoggerFactory(new AndroidLogLoggerFactory());
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // The count is set to 1 by hand because the game activity was started by setup before any
        // callbacks were registered.
        ForegroundCheck.getInstance().count = 1;
        // registered twice, as two panel openings do: still counted once
        ForegroundCheck.getInstance().init(game.get().getApplication());
        ForegroundCheck.getInstance().init(game.get().getApplication());
        // Stopping and then restarting the only activity produces the two notifications checked
        // below.
        game.pause().stop();
        assertTrue(logged("notifyGameToBackground"));
        game.start().resume();
        assertTrue(logged("notifyGameToForeground"));
        // Removes the registration so the singleton stops reacting to lifecycle events in later
        // tests.
        ForegroundCheck.getInstance().unInit(game.get().getApplication());
    }
}
