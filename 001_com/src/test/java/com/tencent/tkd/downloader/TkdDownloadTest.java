/*
 * Tests the downloader, mostly through ITkdDownloader instances built by TkdDownload with
 * MockWebServer answering. The cases cover resuming into an existing file with a Range header,
 * failing on an error status, a mobile-only task waiting for Wi-Fi, pausing during a speed-limit
 * sleep, stopping mid-read, and an OkHttp connection's POST body and read timeout. Status changes
 * reach a listener that queues them in events, and waitFor drains that queue so the test thread
 * follows the worker's progress in order. One test runs a DownloadTask on its own thread with
 * proxy stubs; another uses OkHttpConnectionManager directly.
 */
package com.tencent.tkd.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.tencent.tkd.downloader.core.DownloadTask;
import com.tencent.tkd.downloader.network.IDownloadConnection;
import com.tencent.tkd.downloader.network.OkHttpConnectionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TkdDownloadTest {
    /**
     * Each test gets a fresh folder that is deleted afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Filled by listeners on download threads and read by the test thread, so a blocking queue is
     * used to make poll wait safely across threads.
     */
    private final BlockingQueue<DownloadStatus> events = new LinkedBlockingQueue<>();

    /**
     * Each downloader runs one download at a time. Every status change it reports is added to
     * events.
     */
    private ITkdDownloader downloader(boolean autoResumeByWiFi) {
        ITkdDownloader d = TkdDownload.downloader(RuntimeEnvironment.getApplication(),
                new TkdDownloaderConfig.Builder().isAutoResumeByWiFi(autoResumeByWiFi).maxDownloadCountSameTime(1).build());
        d.addDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStatusChanged(DownloadStatus status, DownloadTaskInfo task) {
                events.add(status);
            }
        });
        return d;
    }

    /**
     * Each poll waits up to 10 s. Statuses not listed in ends are discarded. The first listed
     * status is returned, or null once 10 s pass with no event.
     */
    private DownloadStatus waitFor(DownloadStatus... ends) throws InterruptedException {
        while (true) {
            DownloadStatus s = events.poll(10, TimeUnit.SECONDS);
            for (DownloadStatus end : ends) {
                if (s == end || s == null) {
                    return s;
                }
            }
        }
    }

    @Test
    public void downloadsToFolderAndResumesWithRange() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(206).setBody("world"));
        server.start();
        File folder = dir.newFolder();
        // The existing six-byte "hello " makes the downloader ask for bytes=6- and append the 206
        // body, giving "hello world".
        Files.write(new File(folder, "a.txt").toPath(), "hello ".getBytes());
        ITkdDownloader d = downloader(false);
        // The query ?v=1 does not end up in the file name; the saved file is a.txt.
        String url = server.url("/pkg/a.txt?v=1").toString();
        // 0 means the request was accepted.
        assertEquals(0, d.startDownload(new DownloadInfo.Builder(url).businessId("b").folderPath(folder.getPath()).build()));
        assertEquals(DownloadStatus.COMPLETE, waitFor(DownloadStatus.COMPLETE, DownloadStatus.FAILED));
        assertEquals("bytes=6-", server.takeRequest().getHeader("Range"));
        assertEquals("hello world", new String(Files.readAllBytes(new File(folder, "a.txt").toPath())));
        assertEquals(100, d.getDownload(url).progress);
        assertEquals("b", d.getAllDownloadList().get(0).businessId);
        server.shutdown();
    }

    @Test
    public void refusedRequestFailsWithStatusAndBadInfoIsRejected() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        ITkdDownloader d = downloader(false);
        String url = server.url("/missing.bin").toString();
        // Without a folder path, startDownload returns -1.
        assertEquals(-1, d.startDownload(new DownloadInfo.Builder(url).build()));
        d.startDownload(new DownloadInfo.Builder(url).folderPath(dir.getRoot().getPath()).build());
        assertEquals(DownloadStatus.FAILED, waitFor(DownloadStatus.COMPLETE, DownloadStatus.FAILED));
        // The 404 status is kept as the task's error code.
        assertEquals(404, d.getDownload(url).errorDetail.errCode);
        server.shutdown();
    }

    @Test
    public void mobileOnlyTaskWaitsForWifi() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("data"));
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow reports an active mobile connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ITkdDownloader d = downloader(true);
        d.startDownload(new DownloadInfo.Builder(server.url("/w.bin").toString())
                .folderPath(dir.getRoot().getPath()).mobileCanDownload(false).build());
        assertEquals(DownloadStatus.PAUSE, waitFor(DownloadStatus.PAUSE, DownloadStatus.COMPLETE));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Switching the shadow to Wi-Fi and broadcasting CONNECTIVITY_ACTION lets the downloader's
        // receiver react. Idling the main looper delivers the broadcast, and with autoResumeByWiFi
        // true the task then completes.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadStatus.COMPLETE, waitFor(DownloadStatus.COMPLETE, DownloadStatus.FAILED));
        assertEquals("data", new String(Files.readAllBytes(new File(dir.getRoot(), "w.bin").toPath())));
        server.shutdown();
    }

    /** Paused while it sleeps for the speed limit, the task stays paused; started again, it resumes. */
    @Test
    public void pausedTaskStaysPausedUntilStartedAgain() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("a"));
        // The second response answers the resume request; the test still expects that download to
        // end COMPLETE.
        server.enqueue(new MockResponse().setResponseCode(416));
        server.start();
        final Thread[] worker = new Thread[1];
        ITkdDownloader d = TkdDownload.downloader(RuntimeEnvironment.getApplication(),
                new TkdDownloaderConfig.Builder().maxDownloadCountSameTime(1).limitedSpeed(1).build());
        d.addDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStatusChanged(DownloadStatus status, DownloadTaskInfo task) {
                // Records the thread that reports START as the worker; later events leave it
                // unchanged.
                worker[0] = status == DownloadStatus.START ? Thread.currentThread() : worker[0];
                events.add(status);
            }
        });
        DownloadInfo info = new DownloadInfo.Builder(server.url("/p.bin").toString()).folderPath(dir.getRoot().getPath()).build();
        d.startDownload(info);
        assertEquals(DownloadStatus.START, waitFor(DownloadStatus.START));
        // one byte at one byte a second: the worker sleeps a second after writing it
        awaitStack(worker[0], "java.lang.Thread.sleep", true);
        d.pauseDownload(info.url);
        // The worker counts as stopped once DownloadTask.run is no longer on its stack.
        awaitStack(worker[0], "DownloadTask.run", false);
        assertEquals(DownloadStatus.PAUSE, d.getDownload(info.url).downloadStatus);
        // START was already taken from the queue, so PAUSE must be the only event since then; a
        // COMPLETE or FAILED here would mean the sleep was not cut short by the pause.
        assertEquals(Arrays.asList(DownloadStatus.PAUSE), Arrays.asList(events.toArray()));
        d.startDownload(info);
        assertEquals(DownloadStatus.COMPLETE, waitFor(DownloadStatus.COMPLETE, DownloadStatus.FAILED));
        server.takeRequest();
        // One byte was written before the pause, so the resumed request asks for bytes=1-.
        assertEquals("bytes=1-", server.takeRequest().getHeader("Range"));
        server.shutdown();
    }

    /** Paused while a read is under way, the worker writes nothing that arrives after the pause. */
    @Test
    public void pausedWorkerWritesNoBufferReadAfterThePause() throws Exception {
        final CountDownLatch reading = new CountDownLatch(1);
        final CountDownLatch paused = new CountDownLatch(1);
        // The first read returns 'a' at once. Later reads count down reading and then block until
        // paused is released, after which they return 'b', 'c' and so on, one byte per call.
        final InputStream body = new InputStream() {
            private int calls;

            @Override
            public int read() {
                throw new UnsupportedOperationException();
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (calls++ > 0) {
                    reading.countDown();
                    try {
                        paused.await();
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
                b[off] = (byte) ('a' + calls - 1);
                return 1;
            }
        };
        // Dynamic proxies stand in for the connection: getResponseCode gives 200, getInputStream
        // gives the stub body, and execute gives that response. Every other method returns null.
        final IDownloadConnection.ConnectionResponse response = (IDownloadConnection.ConnectionResponse) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IDownloadConnection.ConnectionResponse.class},
                (proxy, method, args) -> method.getName().equals("getResponseCode") ? 200 : method.getName().equals("getInputStream") ? body : null);
        final IDownloadConnection connection = (IDownloadConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IDownloadConnection.class}, (proxy, method, args) -> method.getName().equals("execute") ? response : null);
        // The factory lambda always hands back the same stub connection, and the listener list is
        // empty.
        DownloadTask task = new DownloadTask(new DownloadInfo.Builder("http://h/r.bin").folderPath(dir.getRoot().getPath()).build(),
                () -> connection, new CopyOnWriteArrayList<DownloadListener>(), 0);
        Thread worker = new Thread(task);
        worker.start();
        // Waits until the worker is blocked inside its second read.
        assertTrue(reading.await(10, TimeUnit.SECONDS));
        // stop() comes before paused is released, so the byte 'b' arrives only after the pause.
        task.stop();
        paused.countDown();
        worker.join(10000);
        // Only the byte read before the pause may be in the file.
        assertEquals("a", new String(Files.readAllBytes(new File(dir.getRoot(), "r.bin").toPath())));
    }

    /**
     * Polls every 5 ms until the thread's stack trace text contains the frame (when present is
     * true) or no longer contains it (when false). The assertion fails once 10 s have passed.
     */
    private static void awaitStack(Thread thread, String frame, boolean present) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (Arrays.toString(thread.getStackTrace()).contains(frame) != present) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
    }

    @Test
    public void postSendsBodyAndTimeoutApplies() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok"));
        // The second response's body is held back for 2 s.
        server.enqueue(new MockResponse().setBody("late").setBodyDelay(2, TimeUnit.SECONDS));
        server.start();
        IDownloadConnection post = new OkHttpConnectionManager().newDownloadConnection();
        post.setRequestUrl(server.url("/q").toString());
        post.setRequestMethod("POST");
        post.setPostData("a=1");
        assertEquals(200, post.execute().getResponseCode());
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST a=1", recorded.getMethod() + " " + recorded.getBody().readUtf8());
        IDownloadConnection slow = new OkHttpConnectionManager().newDownloadConnection();
        slow.setRequestUrl(server.url("/slow").toString());
        // A 200 ms read timeout is well under the 2 s body delay, so the first read must throw
        // SocketTimeoutException.
        slow.setReadTimeout(200);
        try {
            slow.execute().getInputStream().read();
            // AssertionError is not a SocketTimeoutException, so it escapes the catch below and
            // fails the test if the read returns.
            throw new AssertionError("no timeout");
        } catch (java.net.SocketTimeoutException expected) {
            // the read timeout reached the call
        }
        server.shutdown();
    }
}
