/*
 * Drives PrivilegeSDKBridge against a MockWebServer whose URL replaces Env's static request
 * prefix, collecting IGamePriorityListener callbacks as strings in a list. setUp clears the
 * PriorityController and SuspectAccountManager singletons, then runs init, debug mode, user info
 * and listener before any call. Robolectric's main looper is paused, so waitFor sleeps and idles
 * it in turns until enough results arrive. MockWebServer answers strictly in order, so each test
 * enqueues its responses in the order the SDK sends its requests.
 */
package com.tencent.igame.priority.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tencent.igame.priority.sdk.env.Env;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The engine's calls on the privilege SDK's bridge, against a local privilege server.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeSDKBridgeTest {
    private MockWebServer server;
    /**
     * A CopyOnWriteArrayList is used because callbacks may add entries from a thread other than
     * the test thread while the test reads the list.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(PriorityController.class, "instance", null);
        ReflectionHelpers.setStaticField(SuspectAccountManager.class, "instance", null);
        server = new MockWebServer();
        server.start();
        // Pointing the static prefix at the local server sends every SDK request there, keeping
        // the path and trailing query mark of the shown string; the ask test checks that a sign
        // parameter follows it.
        ReflectionHelpers.setStaticField(Env.class, "newRequestUrlPrefix", server.url("/SdkApi/enter?").toString());
        PrivilegeSDKBridge.init(RuntimeEnvironment.getApplication(), 1001);
        PrivilegeSDKBridge.setDebuggable(true);
        PrivilegeSDKBridge.setUserInfo("openid1", 1, "acctoken", "plattoken");
        PrivilegeSDKBridge.setListener(new IGamePriorityListener() {
            @Override
            public void onGetToken(String deviceId, String token, int expire, String authUrl) {
                results.add("token " + token + " " + expire);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                results.add("failed " + errCode);
            }
        });
        // Runs whatever the setters posted to the main looper, so each test starts with setup
        // finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, and stops once count results are in. It
     * never fails on a timeout, so the assert that follows shows any shortfall.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads the request body and parses it as JSON; reading consumes the body buffer, so call this
     * once per request.
     */
    private JSONObject body(RecordedRequest request) throws Exception {
        return new JSONObject(request.getBody().readUtf8());
    }

    @Test
    public void askPriorityGetsTheTokenThenSendsTheHeartbeat() throws Exception {
        // res_info is itself a JSON string with escaped quotes, so the token and expire come from
        // a nested document. The second response answers the heartbeat request.
        server.enqueue(new MockResponse().setBody("{\"result\":0,\"res_info\":\"{\\\"token\\\":\\\"tok\\\",\\\"expire\\\":7200}\"}"));
        server.enqueue(new MockResponse().setBody("{\"result\":0}"));
        PrivilegeSDKBridge.askPriority();
        waitFor(1);
        assertEquals("[token tok 7200]", results.toString());
        RecordedRequest ask = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(ask.getPath().contains("sign="));
        JSONObject askBody = body(ask);
        assertEquals("GetMrwdTokenReq", askBody.getString("api_name"));
        assertEquals("openid1", askBody.getString("uid"));
        assertEquals(1001, askBody.getJSONObject("req_info").getJSONObject("deviceinfo").getInt("gid"));

        // the heartbeat follows after the default 30 minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        RecordedRequest heartbeat = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("RenewMrwdTokenReq", body(heartbeat).getString("api_name"));
    }

    @Test
    public void theProgressListenerAndTheEngineObjectHearTheAsk() throws Exception {
        final List<String> progress = new CopyOnWriteArrayList<>();
        PrivilegeSDKBridge.setProgressListener(new PriorityProgressListener() {
            @Override
            public void onProgress(String msg) {
                progress.add(msg);
            }
        });
        // The object and method names are only seen through the PrivilegeSDK log tag, where the
        // callback target is logged as Obj(OnPriority).
        PrivilegeSDKBridge.setLoadGameObject("Obj", "OnPriority");
        server.enqueue(new MockResponse().setBody("{\"result\":0,\"res_info\":\"{\\\"token\\\":\\\"tok\\\",\\\"expire\\\":7200}\"}"));
        PrivilegeSDKBridge.askPriority();
        waitFor(1);
        assertEquals("[token tok 7200]", results.toString());
        assertFalse(progress.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("PrivilegeSDK").toString().contains("UnitySendMessage callback:Obj(OnPriority)"));
    }

    @Test
    public void serverErrorAndEmptyTokenFail() throws Exception {
        // The first ask gets HTTP 500 and reports code 33. The second gets result 0, but its
        // res_info has no token, and it reports code 1. Calling waitFor(1) between the asks keeps
        // the results in this order.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"result\":0,\"res_info\":\"{\\\"expire\\\":7200}\"}"));
        PrivilegeSDKBridge.askPriority();
        waitFor(1);
        PrivilegeSDKBridge.askPriority();
        waitFor(2);
        assertEquals("[failed 33, failed 1]", results.toString());
    }

    @Test
    public void clearDataStopsTheHeartbeats() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":0,\"res_info\":\"{\\\"token\\\":\\\"tok\\\",\\\"expire\\\":60}\"}"));
        PrivilegeSDKBridge.askPriority();
        waitFor(1);
        Context context = RuntimeEnvironment.getApplication();
        // A dummy entry in the priority preference file shows that clearData empties the whole
        // file, not only keys the SDK wrote.
        context.getSharedPreferences("igame_priority_sdk_pref_priority_info", 0).edit().putString("k", "v").commit();
        PrivilegeSDKBridge.clearData();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(context.getSharedPreferences("igame_priority_sdk_pref_priority_info", 0).getAll().isEmpty());
        // the heartbeat that was already due still goes out; the next one is refused with 64
        server.enqueue(new MockResponse().setBody("{\"result\":0}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        waitFor(2);
        // Only the token and the 64 failure appear, so the due heartbeat's successful answer adds
        // no listener result.
        assertEquals("[token tok 60, failed 64]", results.toString());
    }

    @Test
    public void requestConfigShowsOnlyOnTen() throws Exception {
        // With show at 10 the listener gets true, while reddot 1 comes back false; extra is passed
        // through as given.
        server.enqueue(new MockResponse().setBody("{\"result\":0,\"res_info\":\"{\\\"show\\\":10,\\\"reddot\\\":1,\\\"extra\\\":\\\"x\\\"}\"}"));
        // The first argument is sent as req_info.country, as checked below.
        PrivilegeSDKBridge.sdkInstance.requestConfig("type1", "user1", "utoken", "area1", 2, new IGameConfigListener() {
            @Override
            public void onGetConfigInfo(int errCode, String errMsg, boolean show, boolean redDot, String extra) {
                results.add("config " + errCode + " " + show + " " + redDot + " " + extra);
            }
        });
        waitFor(1);
        assertEquals("[config 0 true false x]", results.toString());
        JSONObject sent = body(server.takeRequest(5, TimeUnit.SECONDS));
        assertEquals("GetEnterCfgReq", sent.getString("api_name"));
        assertEquals("type1", sent.getJSONObject("req_info").getString("country"));
    }

    @Test
    public void reportEventReachesTheServer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":0}"));
        PrivilegeSDKBridge.reportEvent("level", "5");
        // reportEvent produces no listener result, so instead of waitFor the test idles the looper
        // and then blocks on takeRequest for up to five seconds.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject sent = body(server.takeRequest(5, TimeUnit.SECONDS));
        assertEquals("EventReportReq", sent.getString("api_name"));
        assertEquals("5", sent.getJSONObject("req_info").getString("sval"));
    }

    @Test
    public void logAppInfoUploadsAndUnlockNeedsAnAuthUrl() throws Exception {
        // Both calls only log. The loop polls the PrivilegeSDK tag for about five seconds until
        // the upload task's result line appears. Then it checks the logged message and the refusal
        // to unlock, since the user set in setUp is not a suspected account.
        PrivilegeSDKBridge.logAppInfo("hello");
        PrivilegeSDKBridge.askUnlockSuspectedAccount();
        String logs = "";
        for (int i = 0; i < 500 && !logs.contains("Upload Log Task Result"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            logs = ShadowLog.getLogsForTag("PrivilegeSDK").toString();
        }
        assertTrue(logs.contains("\"msg\":\"hello\""));
        assertTrue(logs.contains("Current account is not suspected account"));
    }
}
