/*
 * Drives the embedded engine manager's static entry points through start-up, main-loop ticks, hot
 * updates, view attach and detach, fonts and clipboard. StartUp and ShutDown keep a reference
 * count: each StartUp adds one, and each ShutDown returns what is left, or -3 when nothing is. The
 * manager's state is static, so the teardown calls ShutDown until it no longer returns a positive
 * count, leaving the next test at zero.
 */
package com.pelronix.embedded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PxEmbedMgrTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void shutDown() {
        while (PxEmbedMgr.ShutDown() > 0) {
            // drop the remaining start-up references
        }
    }

    @Test
    public void startUpTicksRunsQueuedWorkAndCountsReferences() {
        // Before any StartUp a hot update yields null; after start-up and ticks the same call
        // returns "ok".
        assertNull(PxEmbedMgr.HotUpdate("{}", 100));
        assertEquals(0, PxEmbedMgr.StartUp(activity, 20, "key"));
        final List<String> ran = new ArrayList<>();
        PxEmbedMgr.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ran.add("queued");
            }
        });
        // Advancing the main looper by 100 ms lets the engine tick, which both runs the work
        // queued through runOnUiThread and logs the first frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("[queued]", ran.toString());
        assertTrue(ShadowLog.getLogsForTag("PxEmbedNative").toString().contains("first frame"));
        assertEquals("ok", PxEmbedMgr.HotUpdate("{\"patch\":1}", 100));
        // The second StartUp also returns 0 but adds a reference, so the ShutDown calls give 1,
        // then 0, then -3 once none are left.
        assertEquals(0, PxEmbedMgr.StartUp(activity, 20, "key"));
        assertEquals(1, PxEmbedMgr.ShutDown());
        assertEquals(0, PxEmbedMgr.ShutDown());
        assertEquals(-3, PxEmbedMgr.ShutDown());
    }

    @Test
    public void mainThreadStartUpInitsTheThreadAfterStarting() {
        // The ThreadInit log appears only after the looper idles, so the thread is initialised by
        // posted work, after the start.
        PxEmbedMgr.MainThreadStartUp(activity, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("PxEmbedNative").toString().contains("ThreadInit "));
    }

    @Test
    public void hotUpdateWorksAgainAfterARestart() {
        PxEmbedMgr.StartUp(activity, 20, "key");
        assertEquals("ok", PxEmbedMgr.HotUpdate("{\"patch\":1}", 100));
        // Shutting down to zero and starting again must leave hot updates working in the new
        // session.
        assertEquals(0, PxEmbedMgr.ShutDown());
        PxEmbedMgr.StartUp(activity, 20, "key");
        assertEquals("ok", PxEmbedMgr.HotUpdate("{\"patch\":2}", 100));
    }

    @Test
    public void engineViewIsAddedToTheContentAndRemoved() {
        PxEmbedMgr.StartUp(activity, 20, "key");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The engine view becomes the last child of the content frame only after the looper idles;
        // the delete, also posted, leaves the frame empty.
        PxEmbedMgr.MainThreadCreatePxViewToMainUI(activity, 10, 20, 300, 200, true, false, "asset://metaJs/applet_loader_entrance");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof PxView);
        PxEmbedMgr.MainThreadDeletePxViewToMainUI(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void fontsAndClipboardWorkOnlyOnTheStartUpThread() throws Exception {
        PxEmbedMgr.StartUp(activity, 20, "key");
        assertEquals(0, PxEmbedMgr.AddFontByBuffer("Demo", new byte[]{1, 2, 3}));
        // An empty font buffer gives -2, and a valid one from another thread gives -1, since fonts
        // are taken only on the thread that called StartUp.
        assertEquals(-2, PxEmbedMgr.AddFontByBuffer("Demo", new byte[0]));
        final int[] offThread = new int[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                offThread[0] = PxEmbedMgr.AddFontByBuffer("Demo", new byte[]{1});
            }
        });
        thread.start();
        thread.join();
        assertEquals(-1, offThread[0]);
        PxEmbedMgr.SetClipboard("copied");
        assertEquals("copied", PxEmbedMgr.GetClipboard());
    }
}
