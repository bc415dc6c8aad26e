/*
 * Robolectric tests for several pieces of the gradish package: the channel probe started by scene
 * changes through `GameDataRegistry`, the scene hand-off to `TransceiverManager`, the zip
 * end-of-central-directory lookup, the native `ProbeSession` and the SDK domain lookup. The probe
 * test loads a JSON config that lists files by name and MD5 plus a channel folder. It then
 * switches the scene between the start and stop scenes and counts "MGPA-Report" log lines to see
 * one report per start. Tests that touch `AppUtil` call its `init` with the application first.
 */
package com.belmeno.mgpa.gradish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belmeno.mgpa.bgdownload.core.SdkDomainProvider;
import com.belmeno.mgpa.toolkit.util.AppUtil;
import com.belmeno.mgpa.toolkit.util.SdkUtil;
import com.belmeno.tgpatask.TransceiverManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelProbeTest {

    /** M9 + M7: the start scene runs a probe pass that finds the file in a channel's folder; each start runs a new pass. */
    @Test
    public void startSceneProbesTheChannelsEveryTime() throws Exception {
        AppUtil.init(RuntimeEnvironment.getApplication());
        // The channel folder the config below points at, created under the app's files directory.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "channel");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "res.pak"));
        out.write("abc".getBytes());
        out.close();
        // Two file entries share the name res.pak with different MD5 values, and the one channel,
        // "store", points at `dir`. Lobby is the start scene and Battle the stop scene.
        assertTrue(ProbeConfigLoader.load("{\"files\":{\"1\":{\"fileName\":\"res.pak\",\"fileMD5\":\"900150983cd24fb0d6963f7d28e17f72\"},"
                + "\"2\":{\"fileName\":\"res.pak\",\"fileMD5\":\"ffff\"}},\"channels\":[{\"channel\":\"store\",\"path\":\""
                + dir.getPath() + "\"}],\"startScene\":\"Lobby\",\"stopScene\":\"Battle\"}"));
        // Each pass sets Lobby, waits until the report count equals the pass number, and then sets
        // Battle through a map. Pass 2 therefore needs a second report, which proves that a new
        // probe pass ran.
        for (int pass = 1; pass <= 2; pass++) {
            GameDataRegistry.updateString(DataKey.SCENE.getKey(), "Lobby");
            assertEquals(pass, waitForReports(pass));
            HashMap<String, String> scene = new HashMap<>();
            // The map is keyed by the numeric scene key written as a string, the same key
            // `updateString` takes as a number.
            scene.put(String.valueOf(DataKey.SCENE.getKey()), "Battle");
            GameDataRegistry.updateMap(scene);
        }
    }

    /** M9: the transceiver observer hands the game's scene, given alone or in a map, to the transceiver SDK. */
    @Test
    public void transceiverObserverHandsTheSceneToTheSdk() {
        GameDataRegistry.updateString(DataKey.SCENE.getKey(), "Lobby");
        // The scene field is read right after the update, so the observer passes it on before
        // `updateString` returns.
        assertEquals("Lobby", TransceiverManager.getInstance().scene);
        HashMap<String, String> data = new HashMap<>();
        data.put(String.valueOf(DataKey.SCENE.getKey()), "Hall");
        GameDataRegistry.updateMap(data);
        assertEquals("Hall", TransceiverManager.getInstance().scene);
    }

    /** M10: the end-of-central-directory record is found behind a comment. */
    @Test
    public void findsTheEndOfCentralDirectory() throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("a.txt"));
        out.write("hello".getBytes());
        out.closeEntry();
        // A seven-character comment sits behind the end-of-central-directory record.
        out.setComment("comment");
        out.close();
        BufferOffsetPair<ByteBuffer, Long> eocd = ZipEocdReader.findEocd(new RandomAccessFile(zip, "r"));
        // The fixed part of the record is 22 bytes and the comment follows it, so the record
        // starts at length − 22 − 7. For a 150-byte file that is offset 121.
        assertEquals(zip.length() - 22 - 7, (long) eocd.getSecond());
    }

    /** M8: the session opens the native library on the server and package; with no session server a handshake answers -1. */
    @Test
    public void probeSessionOpensTheNativeSession() {
        AppUtil.init(RuntimeEnvironment.getApplication());
        ProbeSession session = new ProbeSession("127.0.0.1", 9000, 1, "tk", "sk", 1);
        assertEquals(-1, session.handshake("abc"));
        // The first line under the "MGPANative" tag must name the host and port the session was
        // opened on.
        assertTrue(ShadowLog.getLogsForTag("MGPANative").get(0).msg.contains("127.0.0.1:9000"));
        assertEquals(0, session.close());
    }

    /** M11: the SDK domain is read from SdkUtil by reflection. */
    @Test
    public void sdkDomainComesFromSdkUtil() {
        SdkUtil.setDomain("http://tasks.local/list");
        // The domain set on `SdkUtil` comes back from the provider unchanged.
        assertEquals("http://tasks.local/list", SdkDomainProvider.getSdkDomain());
    }

    /**
     * Polls up to 100 rounds of 20 ms (about two seconds). It returns the last count, which can
     * fall short of `wanted`, so the caller's `assertEquals` shows how many reports were actually
     * seen.
     */
    private int waitForReports(int wanted) throws InterruptedException {
        int found = 0;
        for (int i = 0; i < 100 && found < wanted; i++) {
            Thread.sleep(20);
            // `ShadowLog` keeps the whole log, so the count is rebuilt from scratch each round
            // rather than added to.
            found = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MGPA-Report")) {
                // Only probe reports for the "store" channel are counted.
                if (item.msg.startsWith("MGPA_ChannelProbe") && item.msg.contains("channel=store")) {
                    found++;
                }
            }
        }
        return found;
    }
}
