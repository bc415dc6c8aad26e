/*
 * Installs CrashHandler on a created activity, then throws from background threads to see what
 * reaches the supplied CrashExceptionHandler. An ordinary exception is passed on and leaves the
 * activity running. An exception whose stack trace holds a single
 * ActivityThread.performLaunchActivity frame is also passed on, and it finishes the activity.
 * uninstall runs before the asserts, so no later test inherits the handler.
 */
package com.tencent.jaycelai.crashhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    /**
     * Throwing inside a new thread leaves the exception uncaught there, so the JVM hands it to the
     * installed handler. join waits for that handling to finish before the caller checks its
     * effects.
     */
    private static void crashOnAThread(final RuntimeException e) throws InterruptedException {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw e;
            }
        });
        thread.start();
        thread.join();
    }

    @Test
    public void crashReachesTheHandlerAndALaunchCrashFinishesTheActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final List<String> caught = new ArrayList<>();
        CrashHandler.getInstance().installInActivity(activity, new CrashExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                caught.add(e.getMessage());
            }
        });
        crashOnAThread(new RuntimeException("work"));
        assertFalse(activity.isFinishing());
        RuntimeException launch = new RuntimeException("launch");
        // The stack trace is replaced so the exception appears to come from an activity launch.
        launch.setStackTrace(new StackTraceElement[]{
                new StackTraceElement("android.app.ActivityThread", "performLaunchActivity", "ActivityThread.java", 1)});
        crashOnAThread(launch);
        CrashHandler.getInstance().uninstall();
        assertEquals("[work, launch]", caught.toString());
        assertTrue(activity.isFinishing());
    }
}
