/*
 * Robolectric tests for the HTTP helpers against a MockWebServer. They cover engine requests
 * answered by callback id, async get and post that call back on the main thread, and a signal
 * monitor that registers its phone-state listener. Results land in a thread-safe list because the
 * callbacks come from worker threads. waitFor polls that list while idling the main looper, so
 * posted callbacks get to run.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.accel.AccelSender;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpJobsTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> got = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void waitFor(int count) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds. Each round idles the main looper so that
        // callbacks posted to it run.
        for (int i = 0; i < 250 && got.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void engineRequestsAnswerTheirCallbackIds() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201).setBody("ok"));
        // A dynamic proxy stands in for the engine sender and records the first three arguments of
        // any call as callback id, status and body.
        RequestSender sender = new RequestSender((AccelSender) java.lang.reflect.Proxy.newProxyInstance(
                AccelSender.class.getClassLoader(), new Class<?>[]{AccelSender.class},
                (proxy, method, args) -> got.add(args[0] + " " + args[1] + " " + args[2])), 1);
        // The lowercase method name post is sent as POST, and the JSON header map becomes request
        // headers.
        sender.send(7, server.url("/a").toString(), "post", "body".getBytes(), "{\"X-A\":\"1\"}");
        waitFor(1);
        // PATCH ends with status -2 and an empty body for callback 8.
        sender.send(8, server.url("/a").toString(), "PATCH", null, null);
        waitFor(2);
        // Port 1 on localhost refuses the connection, so callback 9 gets -1 and an empty body. The
        // empty header string is accepted.
        sender.send(9, "http://127.0.0.1:1/a", "GET", null, "");
        waitFor(3);
        // Only one request reaches the server's record here: the POST, checked for its body and
        // header.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST body 1", request.getMethod() + " " + request.getBody().readUtf8() + " " + request.getHeader("X-A"));
        assertEquals("[7 201 ok, 8 -2 , 9 -1 ]", got.toString());
    }

    @Test
    public void asyncRequestsCallBackOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("hi"));
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(HttpClient2.HttpResponse response) {
                got.add(response.status + " " + new String(response.body) + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onFailure() {
                got.add("failure");
            }
        };
        // Headers are passed as a list of HttpHeader. On success the callback records status, body
        // and whether it ran on the main looper.
        Requests.post(Collections.singletonList(new HttpHeader("X-B", "2")), callback, server.url("/p").toString(), "x".getBytes());
        waitFor(1);
        assertEquals("2", server.takeRequest().getHeader("X-B"));
        // A null header list is accepted, and the refused connection goes to onFailure.
        Requests.get(null, callback, "http://127.0.0.1:1/none");
        waitFor(2);
        assertEquals("[200 hi true, failure]", got.toString());
    }

    @Test
    public void signalMonitorListensOnce() {
        Context context = RuntimeEnvironment.getApplication();
        SignalMonitor monitor = new SignalMonitor();
        // Starting twice must not fail; afterwards the shadow TelephonyManager holds a registered
        // listener.
        monitor.start(context);
        monitor.start(context);
        assertNotNull(shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getListener());
    }
}
