/*
 * Robolectric checks of the background pre-download service and its manager against a
 * MockWebServer. The dispatcher serves a task list with one package, p.bin, that points back at
 * the server with the content's MD5 (or a wrong one at /tasks-badmd5). It also serves the package
 * and answers 404 to anything else. setUp binds to a newly created PreDownloadService and
 * registers a callback stub that records each event as "name=value". waitForEvent polls that list
 * while draining the main looper, so the asserts wait for asynchronous work.
 */
package com.belmeno.mgpa.bgdownload.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import com.belmeno.mgpa.bgdownload.BgPreDownloadManager;
import com.belmeno.mgpa.bgdownload.CtrlRole;
import com.belmeno.mgpa.bgdownload.EndReason;
import com.belmeno.mgpa.bgdownload.PreDownloadConfig;
import com.belmeno.mgpa.bgdownload.PreDownloadJobStatus;
import com.belmeno.mgpa.bgdownload.strategy.DownloaderLibType;
import com.belmeno.mgpa.toolkit.util.SdkUtil;
import com.belmeno.tgpa.bgdownload.IBgPreDownloadServer;
import com.belmeno.tgpa.bgdownload.IPreDownloadCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class PreDownloadServiceTest {
    private final MockWebServer server = new MockWebServer();
    private final byte[] content = "patch content".getBytes();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private IBgPreDownloadServer binder;
    private final IPreDownloadCallback.Stub callback = new IPreDownloadCallback.Stub() {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public void onEvent(String event, String value) {
            events.add(event + "=" + value);
        }
    };

    @Before
    public void setUp() throws Exception {
        final String md5 = md5(content);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The URL is read on each request, so the task list names the port the server
                // actually got.
                String url = server.url("/").toString();
                if (request.getPath().startsWith("/tasks")) {
                    // Only the exact /tasks-badmd5 path gets the checksum "00"; every other /tasks
                    // path gets the real MD5.
                    String sum = request.getPath().equals("/tasks-badmd5") ? "00" : md5;
                    return new MockResponse().setBody("{\"tasks\":[{\"pkg\":\"p.bin\",\"md5\":\"" + sum + "\",\"url\":\""
                            + url + "p.bin\",\"size\":" + content.length + ",\"path\":\"hotfix\"}]}");
                }
                if (request.getPath().equals("/p.bin")) {
                    return new MockResponse().setBody(new Buffer().write(content));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // onBind is called directly on the created service, so the binder is used in-process
        // without a ServiceConnection.
        binder = (IBgPreDownloadServer) Robolectric.buildService(PreDownloadService.class).create().get().onBind(null);
        binder.registerPreDownloadEventCallback(callback);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** M5 + M2: a client binds, starts a pre-download from a task url and hears it complete. */
    @Test
    public void boundClientDownloadsTheTaskListAndHearsItComplete() throws Exception {
        assertEquals(1, binder.getVersion());
        binder.startPreDownload("{\"url\":\"" + server.url("/tasks") + "\",\"canMobileNet\":true}");
        // If no matching event arrives, the path is "", and isFile fails the check without
        // throwing.
        File moved = new File(waitForEvent("\"status\":\"DOWNLOAD_START\"", "\"downloadStatus\":\"COMPLETE\"") == null ? "" : hotfixPath());
        assertTrue(moved.isFile());
        assertEquals(content.length, moved.length());
        // queryTask(false) returns the manager's state as JSON text, in which the package must
        // show 100.
        assertTrue(BgPreDownloadManager.getInstance().queryTask(false).contains("\"progress\":100"));
    }

    /** M2 error path: a package whose MD5 does not match is deleted and ends FAILED. */
    @Test
    public void wrongMd5FailsThePackage() throws Exception {
        binder.startPreDownload("{\"url\":\"" + server.url("/tasks-badmd5") + "\",\"canMobileNet\":true}");
        assertTrue(waitForEvent("\"status\":\"DOWNLOAD_START\"", "\"downloadStatus\":\"FAILED\"") != null);
        assertFalse(new File(BgPreDownloadManager.mConfig.getDownloadPath(), "p.bin").exists());
    }

    /** M1: the manager's rules for a new config, then the default core fetches from the SDK domain and reports the job's states. */
    @Test
    public void managerChecksConfigAndStartsTheDefaultCore() throws Exception {
        BgPreDownloadManager manager = BgPreDownloadManager.getInstance();
        // null is refused, and a remote-controlled config with the current download path is taken.
        // After that, the same path with the GAME role and an empty path with the REMOTE role are
        // both refused.
        assertFalse(manager.init(null));
        String path = BgPreDownloadManager.mConfig.getDownloadPath();
        assertTrue(manager.init(new PreDownloadConfig(true, path, 0, "", CtrlRole.REMOTE, true)));
        assertFalse(manager.init(new PreDownloadConfig(true, path, 0, "", CtrlRole.GAME, true)));
        assertFalse(manager.init(new PreDownloadConfig(true, "", 0, "", CtrlRole.REMOTE, true)));
        assertEquals(DownloaderLibType.OWN, manager.getChooseDownloader());
        List<PreDownloadJobStatus> statuses = new CopyOnWriteArrayList<>();
        manager.registerDownloadStatusListener((status, info) -> statuses.add(status));
        // The default core fetches its task list from the SDK domain, which here points at the
        // mock server's /tasks.
        SdkUtil.setDomain(server.url("/tasks").toString());
        manager.start();
        assertTrue(waitForEvent("\"status\":\"FOLLOW_END\",\"endReason\":\"DOWNLOAD_COMPLETE\"") != null);
        assertEquals(content.length, manager.getDownloadedSize());
        // The listener must see exactly these four job states, in this order.
        assertEquals(Arrays.asList(PreDownloadJobStatus.INFO_FETCH_START, PreDownloadJobStatus.INFO_FETCH_END,
                PreDownloadJobStatus.DOWNLOAD_START, PreDownloadJobStatus.FOLLOW_END), statuses);
    }

    /** M3: the Dolphin library is absent, so the chooser falls back to the own core; without the service the Dolphin core ends NO_ALLOW. */
    @Test
    public void chooserSkipsAbsentLibrariesAndDolphinNeedsTheService() {
        DownloadCore core = DownloadCoreChooser.chooseCore(Arrays.asList(DownloaderLibType.KOG_V2, DownloaderLibType.KOG,
                DownloaderLibType.PEACE, DownloaderLibType.GCLOUD, DownloaderLibType.OWN));
        // OWN is last in the list, so every earlier type was passed over. A list without OWN
        // yields no core.
        assertEquals(DownloaderLibType.OWN, core.getDownloaderType());
        assertNull(DownloadCoreChooser.chooseCore(Arrays.asList(DownloaderLibType.KOG_V2, DownloaderLibType.PEACE)));
        DolphinDownloaderV2 dolphin = new DolphinDownloaderV2();
        assertEquals(DownloaderLibType.KOG_V2, dolphin.getDownloaderType());
        final List<PreDownloadJobStatus> statuses = new ArrayList<>();
        dolphin.registerListener((status, info) -> statuses.add(status));
        // Creating and then destroying the service leaves none running when the core starts.
        Robolectric.buildService(PreDownloadService.class).create().destroy();
        dolphin.startFetch();
        // Idling the main looper runs whatever the core queued there before the statuses are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(PreDownloadJobStatus.FOLLOW_END), statuses);
        assertEquals(EndReason.NO_ALLOW, dolphin.getTasks().endReason);
    }

    /** M5: the server's event, sent to the client's callback as a binder transaction, reaches its onEvent. */
    @Test
    public void callbackStubTakesTheEventTransaction() throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(IPreDownloadCallback.DESCRIPTOR);
        data.writeString("totalProgress");
        data.writeString("100");
        // Code 1 is decoded as onEvent, which reads the interface token and then two strings, in
        // that order.
        assertTrue(callback.transact(1, data, reply, 0));
        assertEquals(Arrays.asList("totalProgress=100"), events);
        // asInterface on a local stub returns the stub itself, not a proxy.
        assertTrue(IPreDownloadCallback.Stub.asInterface(callback) == callback);
    }

    private String hotfixPath() {
        // The task entry's path is "hotfix", so the finished file is looked for under the app's
        // external files folder in hotfix/.
        return com.belmeno.mgpa.toolkit.util.AppUtil.getAppExFilesDir() + "/hotfix/p.bin";
    }

    /** The first event that holds every part (the fetch's first event may still show the last job's packages). */
    private String waitForEvent(String... parts) throws InterruptedException {
        // Polls up to 200 rounds of 50 ms, about 10 seconds, and then returns null. Each round
        // idles the main looper first, so callbacks queued there reach the event list.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String event : events) {
                boolean all = true;
                for (String part : parts) {
                    // An event matches only when it contains every part.
                    all &= event.contains(part);
                }
                if (all) {
                    return event;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // Each byte becomes two lowercase hex digits (0x0a gives "0a"), in the same form the
            // task list sends.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
