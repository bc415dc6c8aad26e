/*
 * Redirects System.out to a buffer for each test and restores it afterwards. The test raises
 * memory callbacks on the application and compares the lines printed by the native sink.
 */
package com.tencent.hawk.bridge;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Memory pressure that the system reports to the application reaches the APM core's native sink
 * (its stand-in prints what it receives), in the foreground only.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimMemMgrTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void setUp() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    @Test
    public void trimAndLowMemoryAreForwardedInTheForegroundOnly() {
        Application app = RuntimeEnvironment.getApplication();
        TrimMemMgr manager = new TrimMemMgr(app, true);
        // A second manager created with false; the expected output has a single line per event, so
        // this one forwards nothing.
        new TrimMemMgr(app, false);
        // These are ComponentCallbacks2 levels: 15 is TRIM_MEMORY_RUNNING_CRITICAL, 60
        // TRIM_MEMORY_MODERATE and 80 TRIM_MEMORY_COMPLETE; each forwarded level appears as the
        // third value.
        app.onTrimMemory(15);
        // onLowMemory is expected to appear with the value 2.
        app.onLowMemory();
        manager.backgroud();
        // Raised while the first manager is in the background, so no line is expected for 60.
        app.onTrimMemory(60);
        manager.foreground();
        app.onTrimMemory(80);
        assertEquals("native received postValue3I(LowMem, LowMem, 15, 0, 0)\n"
                + "native received postValue3I(LowMem, LowMem, 2, 0, 0)\n"
                + "native received postValue3I(LowMem, LowMem, 80, 0, 0)\n", out.toString());
    }
}
