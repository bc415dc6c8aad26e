/*
 * Binds PreDownloadService under Robolectric, starts the load and runs the main looper so its
 * queued ticks fire, then reads the service's log lines to see the library's init and success
 * callbacks. The native libraries must be loaded first, and unbinding at the end must stop the
 * service.
 */
package com.tencent.tmgp.pubgmhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreDownloadServiceTest {
    /** J12: binding sets up the pak folders, starts the load (once) and ticks it; the library's
     *  answer (no files, success) stops the load; unbinding stops the service. */
    @Test
    public void boundServiceRunsTheLoadToItsEnd() {
        host.Start.loadNatives();
        PreDownloadService service = Robolectric.buildService(PreDownloadService.class).create().get();
        // Binding is expected to start the load already, so the startLoad call below finds it
        // running.
        PreDownloadService.PreDownloadBinder binder = (PreDownloadService.PreDownloadBinder) service.onBind(new Intent());
        binder.startLoad();
        // Only the newest message of the tag is checked.
        assertEquals("PreDownloadStart is already running", last(ShadowLog.getLogsForTag("PreDownload4TGPA")));
        // Runs the queued ticks that carry the load to its end.
        shadowOf(Looper.getMainLooper()).idle();
        // Both cache folders are expected under this pak path in the external files dir.
        File paks = new File(service.getExternalFilesDir(null), "UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Paks");
        assertTrue(new File(paks, "eifsCache4TGPA/puffer_temp").isDirectory());
        assertTrue(new File(paks, "eifsCache4/puffer_temp").isDirectory());
        List<String> said = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PreDownloadService")) {
            said.add(item.msg);
        }
        // The list doubles as the failure message, so a miss prints every logged line.
        assertTrue(said.toString(), said.contains("onDownloadInit,filenames:[],filesizes:[],errorcode:0"));
        // Success must be the final message from the service.
        assertEquals("onDownloadSuccess", said.get(said.size() - 1));
        service.onUnbind(new Intent());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Message of the newest log item; the list must not be empty.
     */
    private static String last(List<ShadowLog.LogItem> items) {
        return items.get(items.size() - 1).msg;
    }
}
