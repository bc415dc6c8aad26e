/*
 * End-to-end Robolectric tests of `TransceiverManager` against an HTTPS `MockWebServer`. Each test
 * first queues the server's answers. It then loads a config whose host is the mock server and
 * whose tdmPackage is `FakeTDataMaster`, and calls `init` with a callback that records what the
 * SDK sends to the game. Because tasks run asynchronously, the assertions poll `toGame` and
 * `FakeTDataMaster.received`, and they parse recorded report strings back into maps. The task-list
 * answer is always enqueued before `start`, because the request `init` triggers takes the first
 * queued response.
 */
package com.belmeno.tgpatask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belmeno.tgpatask.transceivertool.command.pipeline.SignalPipeTask;
import com.belmeno.tgpatask.transceivertool.command.transferfile.TransferFileTask;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.constant.TaskStatus;
import com.belmeno.tgpatask.transceivertool.report.FakeTDataMaster;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

@RunWith(RobolectricTestRunner.class)
public class TransceiverManagerTest {
    /**
     * A fresh server per test, since JUnit builds a new instance for each test method.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Every JSON string the SDK hands to the game's callback, kept in a thread-safe list because
     * the SDK calls back from its own threads.
     */
    private final List<String> toGame = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A certificate for "localhost" is served by the mock server. The JVM-wide default socket
        // factory trusts only that certificate, so the SDK's `HttpsURLConnection` calls can reach
        // the server.
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        // Passing `false` serves TLS directly rather than acting as a tunnelling proxy.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(cert.certificate()).build().sslSocketFactory());
        server.start();
        // `received` is static and outlives a test, so it is cleared to keep earlier tests'
        // reports from matching.
        FakeTDataMaster.received.clear();
    }

    @After
    public void tearDown() {
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
            // a connection the SDK still holds open only delays the server's stop
        }
    }

    /**
     * `extraConfig` is pasted inside the JSON object, so it must be empty or start with a comma.
     * For example, ",\"signalpipeAvailable\":true" yields
     * {"host":…,"tdmPackage":…,"signalpipeAvailable":true}.
     */
    private void start(String extraConfig) {
        assertTrue(TransceiverManager.loadConfig("{\"host\":\"" + server.getHostName() + ":" + server.getPort()
                + "\",\"tdmPackage\":\"" + FakeTDataMaster.class.getName() + "\"" + extraConfig + "}"));
        // "open1" is the value later expected as "openid" in the task-list request body. The
        // callback records the JSON and answers 0.
        TransceiverManager.init(RuntimeEnvironment.getApplication(), "1001", "open1", "x1", json -> {
            toGame.add(json);
            return 0;
        });
    }

    /**
     * Substring search over the list for about three seconds (150 rounds of 20 ms). It returns
     * false on timeout, so `assertTrue` fails instead of the test hanging.
     */
    private boolean waitFor(List<String> list, String part) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            for (String item : list) {
                if (item.contains(part)) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** J1 + J2: the scene's cloud tasks are fetched and queued; a signal task reaches the game's callback. */
    @Test
    public void cloudTaskListRunsTheSignalTask() throws Exception {
        // Task 7 is a signal task and task 8 names no known task. "ip" is the address the manager
        // is expected to keep as `localIp4`.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"ip\":\"203.0.113.9\",\"task\":["
                + "{\"taskID\":7,\"name\":\"signal\",\"msg\":{\"type\":\"signal\",\"signal\":\"hello\"}},{\"taskID\":8,\"name\":\"nosuch\"}]}"));
        // Both the pipe flag and the "signal" entry in releaseTaskFuncList are set, and together
        // they let the signal task reach the game.
        start(",\"signalpipeAvailable\":true,\"releaseTaskFuncList\":[\"signal\"]");
        assertTrue(waitFor(toGame, "{\"signalpipe\":\"hello\"}"));
        // The first recorded request is the task-list fetch that `init` made.
        RecordedRequest request = server.takeRequest();
        assertEquals("/enq/probe_server", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("\"openid\":\"open1\""));
        assertEquals("203.0.113.9", TransceiverManager.getInstance().localIp4);
        assertTrue(waitFor(FakeTDataMaster.received, "event ENQ_autotask"));
        // The task list report carries both ids behind a leading comma, including the unknown task
        // 8.
        assertTrue(waitFor(FakeTDataMaster.received, "task_list=,7,8"));
    }

    /** J1: the probe tasks the cloud sends run and report; a dial to a closed port fails; the syslog goes to the reporting SDK. */
    @Test
    public void cloudProbeTasksRunAndReport() throws Exception {
        // Two pings to loopback, a dial to the mock server's open port, a dial to port 1 with a
        // 500 ms timeout, an HTTP fetch of /page, and a syslog upload named sys.txt.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"task\":[{\"taskID\":1,\"name\":\"ping\",\"msg\":{\"host\":\"127.0.0.1\",\"count\":\"2\"}},"
                + "{\"taskID\":2,\"name\":\"boce\",\"msg\":{\"host\":\"127.0.0.1\",\"port\":\"" + server.getPort() + "\"}},"
                + "{\"taskID\":3,\"name\":\"boce\",\"msg\":{\"host\":\"127.0.0.1\",\"port\":\"1\",\"timeout\":\"500\"}},"
                + "{\"taskID\":4,\"name\":\"httpboce\",\"msg\":{\"url\":\"" + server.url("/page") + "\"}},"
                + "{\"taskID\":5,\"name\":\"syslog\",\"msg\":{\"destName\":\"sys.txt\"}}]}"));
        // The second queued answer is the body the HTTP probe of /page receives.
        server.enqueue(new MockResponse().setBody("page"));
        start("");
        // Waits until the syslog upload is recorded by the reporting SDK, then reads the other
        // tasks' reports.
        assertTrue(waitFor(FakeTDataMaster.received, "binary 20014 sys.txt"));
        assertEquals("0", report("ping", "1").get("pkg_loss_rate"));
        assertEquals("0", report("boce", "2").get("event_code"));
        // The dial to the closed port 1 ends with the unknown-failure code instead of 0.
        assertEquals(String.valueOf(ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey()), report("boce", "3").get("event_code"));
        assertEquals("200", report("httpboce", "4").get("http_code"));
    }

    /**
     * Finds the "event ENQ_<type> {k=v, k=v}" record whose taskid matches. For "event ENQ_ping
     * {taskid=1, pkg_loss_rate=0}" it gives {taskid=1, pkg_loss_rate=0}. With no match it returns
     * an empty map, so the caller's `get` yields null and its assertion fails.
     */
    private HashMap<String, String> report(String type, String taskId) {
        for (String item : FakeTDataMaster.received) {
            // The trailing space makes the prefix match only the whole event name.
            if (!item.startsWith("event ENQ_" + type + " ")) {
                continue;
            }
            HashMap<String, String> map = new HashMap<>();
            // The text between the first '{' and the last character (the closing '}') is split on
            // ", ", and each pair is split at its first '='.
            for (String pair : item.substring(item.indexOf('{') + 1, item.length() - 1).split(", ")) {
                map.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            if (taskId.equals(map.get("taskid"))) {
                return map;
            }
        }
        return new HashMap<>();
    }

    /** J2: with the signal pipe closed by the config the task fails and the game hears nothing. */
    @Test
    public void closedSignalPipeFailsTheTask() throws Exception {
        // An empty task list, so only the task added by hand runs.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"task\":[]}"));
        // No signalpipeAvailable in the config, so the pipe stays closed.
        start("");
        HashMap<String, String> msg = new HashMap<>();
        msg.put("type", "signal");
        msg.put("signal", "hello");
        SignalPipeTask task = new SignalPipeTask("signal", 9, "signal", msg, "");
        TransceiverManager.getInstance().addTaskList(-1, task);
        assertTrue(waitFor(FakeTDataMaster.received, "event ENQ_signal"));
        assertEquals(ErrorCode.ERROR_CONFIG_FUNC_CLOSE.getKey(), task.errorCode);
        // Though refused, the task still reaches the UPLOAD status and is reported, as the
        // ENQ_signal wait above shows.
        assertEquals(TaskStatus.UPLOAD.getKey(), task.status);
        // The game's callback was never invoked.
        assertTrue(toGame.isEmpty());
    }

    /** J3: log files of the game are split per file (as many auth codes as files suffice), zipped and uploaded. */
    @Test
    public void logFilesAreUploadedOneByOne() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"task\":[]}"));
        // "log" must be listed in releaseTaskFuncList for the transfer task to run.
        start(",\"releaseTaskFuncList\":[\"log\"]");
        String dir = FileUtil.getExFileDir(RuntimeEnvironment.getApplication()) + "/logs";
        FileUtil.saveFile(dir + "/a.log", "first");
        FileUtil.saveFile(dir + "/b.log", "second");
        // c0 plus ";;c1;;c2" gives three auth codes for two files.
        TransceiverManager.getInstance().addTaskList(-1, new TransferFileTask("log", 5, "log", logUpload(dir, ";;c1;;c2"), ""));
        // Each file goes up as its own archive, numbered up.zip_1 and up.zip_2.
        assertTrue(waitFor(FakeTDataMaster.received, "binary 20014 up.zip_1"));
        assertTrue(waitFor(FakeTDataMaster.received, "binary 20014 up.zip_2"));
        // The source log stays on disk after the upload.
        assertTrue(new File(dir + "/a.log").exists());
    }

    /** J3: a folder whose name only begins with the package name is another app's, so its logs are refused. */
    @Test
    public void logsOfAnotherAppsFolderAreRefused() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"task\":[]}"));
        start(",\"releaseTaskFuncList\":[\"log\"]");
        // This sibling folder's path begins with the app's external directory path, so the task
        // must compare whole folder names and not just the prefix.
        String dir = FileUtil.getExFileDir(RuntimeEnvironment.getApplication()) + ".lite/logs";
        FileUtil.saveFile(dir + "/a.log", "first");
        TransferFileTask task = new TransferFileTask("log", 6, "log", logUpload(dir, ";;c1"), "");
        TransceiverManager.getInstance().addTaskList(-1, task);
        assertTrue(waitFor(FakeTDataMaster.received, "event ENQ_log"));
        assertEquals(ErrorCode.ERROR_PRIVATE_FILE.getKey(), task.errorCode);
    }

    /** A log upload of the files in dir as up.zip, with c0 and the further auth codes. */
    private static HashMap<String, String> logUpload(String dir, String authCodes) {
        HashMap<String, String> msg = new HashMap<>();
        msg.put("type", "log");
        msg.put("logPath", dir);
        msg.put("authCode", "c0");
        // Each further code is preceded by ";;", so ";;c1;;c2" adds c1 and c2.
        msg.put("authCodes", authCodes);
        msg.put("url", "unused");
        msg.put("destName", "up.zip");
        return msg;
    }

    /** J6: a report to the own server goes out as an encrypted envelope and ends on the server's code 0. */
    @Test
    public void selfServerReportSendsTheEnvelope() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"task\":[]}"));
        start("");
        // Consumes the task-list request, so the next `takeRequest` returns the report.
        server.takeRequest();
        // Enqueued only after `start`, so the task-list fetch cannot take this answer.
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        HashMap<String, String> data = new HashMap<>();
        data.put("k", "v");
        // The event name "probe" is sent as "ENQ_probe".
        ReportBase.getInstance().report2SelfServer("probe", data);
        RecordedRequest request = server.takeRequest();
        assertEquals("/task/report_data", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("\"event_name\":\"ENQ_probe\""));
        assertTrue(body.contains("\"encrypted_key\""));
        // The body carries an encrypted key but not the plain data key "k", so the payload does
        // not travel in clear text.
        assertTrue(!body.contains("\"k\""));
    }
}
