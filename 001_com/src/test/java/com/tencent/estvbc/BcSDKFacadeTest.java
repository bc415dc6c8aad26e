/*
 * Drives BcSDKFacade end to end against a MockWebServer. The server answers every auth request
 * with a token and a configurable config_key, and every other request with a single product tab
 * whose h5_switch is configurable. Each test calls init and then reads the game-facing replies
 * that AndroidCaller hands to the callback installed in setUp, polling while idling the main
 * looper. setUp resets the static init state, the PluginManagerWrap singleton and the reported
 * ABI, and points the release environment's host at the local server. tearDown clears the callback
 * and the vendor login so nothing carries into the next test.
 */
package com.tencent.estvbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;

import com.bytedance.android.openlive.broadcast.BroadcastReflectFacade;
import com.bytedance.android.openlive.broadcast.api.model.AccountInfoResp;
import com.bytedance.android.openlive.broadcast.api.model.Token;
import com.evrivel.ue4.GameActivity;
import com.tencent.estvbc.host.PluginManagerWrap;
import com.tencent.estvbc.manager.InitData;
import com.tencent.estvbc.manager.InitState;
import com.tencent.estvbc.manager.gamecaller.AndroidCaller;
import com.tencent.estvbc.shadow.common.PluginDataHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class BcSDKFacadeTest {
    /**
     * Start parameters passed to init; the adultType "2" here is the value updateStartParams must
     * keep when later given an empty one.
     */
    private static final String PARAMS = "{\"appId\":\"1\",\"openId\":\"o1\",\"gameUid\":\"u1\",\"sdkAppId\":\"s1\","
            + "\"secretKey\":\"k\",\"adultType\":\"2\"}";
    private final MockWebServer server = new MockWebServer();
    /**
     * Filled by the AndroidCaller callback, which may run off the test thread, hence the
     * copy-on-write list; reply() consumes it in arrival order.
     */
    private final List<String> replies = new CopyOnWriteArrayList<>();
    /**
     * Tests change these before calling init; the dispatcher reads them on every request, so the
     * change affects the next answer.
     */
    private String authConfig = "{\"kaibo_switch\":\"1\"}";
    private int h5Switch = 0;

    @Before
    public void setUp() throws Exception {
        // Every test starts from arm64-v8a; initIsRefusedOnAnotherAbi overrides it afterwards to
        // reach the refusal path.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        // Clearing the static state and the wrapper singleton makes init run its whole flow again
        // instead of seeing the previous test's result.
        InitState.curState = InitState.UNINITIALIZED;
        ReflectionHelpers.setStaticField(PluginManagerWrap.class, "INSTANCE", null);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matching by prefix ignores the query string that the auth request carries.
                if (request.getPath().startsWith("/v1/core/auth")) {
                    return new MockResponse().setBody("{\"result\":0,\"data\":{\"auth_token\":\"t\",\"config_key\":" + authConfig + "}}");
                }
                return new MockResponse().setBody("{\"result\":0,\"data\":{\"product_tab_list\":"
                        + "[{\"h5_switch\":" + h5Switch + ",\"product_type\":2,\"product_id\":\"p2\"}]}}");
            }
        });
        server.start();
        // the code's own environment setting, pointed at the local server
        Field host = Environment.class.getDeclaredField("httpIP");
        host.setAccessible(true);
        // server.url("") ends in a slash; stripping it leaves only scheme, host and port, to which
        // the auth path /v1/core/auth is appended, as the first test's request check shows.
        host.set(Environment.RELEASE, server.url("").toString().replaceAll("/$", ""));
        AndroidCaller.getInstance().setCallBack(new AndroidCaller.CallBack() {
            @Override
            public void onCall(String content) {
                replies.add(content);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        AndroidCaller.getInstance().setCallBack(null);
        // Undoes the signIn done in the first test so the next test starts with no vendor account
        // logged in.
        BroadcastReflectFacade.getBroadcastAuth().quitLogin();
        server.shutdown();
    }

    /**
     * Waits up to ten seconds, sleeping 20 ms and running pending main-looper tasks each round,
     * since replies may be posted to the main thread; with no reply, remove(0) throws and the test
     * fails.
     */
    private JSONObject reply() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (replies.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return new JSONObject(replies.remove(0));
    }

    private void init() throws Exception {
        BcSDKFacade.init(RuntimeEnvironment.getApplication(), PARAMS, BcConstants.GAME_ENGINE.ANDROID);
    }

    @Test
    public void initRunsTheWholeFlowAndOpensThePanel() throws Exception {
        init();
        JSONObject reply = reply();
        assertEquals(reply.toString(), "1", reply.getString("data"));
        assertTrue(reply.getString("libraryDir").endsWith("lib"));
        assertTrue(BcSDKFacade.available());
        assertEquals(1, InitData.getInstance().pluginVersion);
        // The split drops the query, so only the path of the first request the server saw is
        // compared.
        assertEquals("/v1/core/auth", server.takeRequest().getPath().split("\\?")[0]);

        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        BcSDKFacade.showPanel(activity, "{\"entry_type\":3}");
        // showPanel works asynchronously; the pause gives it time to log the entry activity and
        // the entry_type passed in.
        Thread.sleep(300);
        String log = ShadowLog.getLogsForTag("FastPluginManager").toString();
        assertTrue(log, log.contains("BroadcastingEntryActivity") && log.contains("entry_type=3"));

        // nickName is replaced, while the empty adultType leaves the "2" from PARAMS in place, as
        // the two assertions below expect.
        BcSDKFacade.updateStartParams("{\"nickName\":\"n2\",\"adultType\":\"\"}");
        assertEquals("n2", PluginDataHolder.getInstance().initParam.nickName);
        assertEquals("2", PluginDataHolder.getInstance().initParam.adultType);
        // With an empty argument at this point, finishBroadcasting is expected to return false.
        assertFalse(BcSDKFacade.finishBroadcasting(activity, ""));
        BcSDKFacade.getBroadcastingStatus(activity);
        Thread.sleep(300);
        assertTrue(ShadowLog.getLogsForTag("FastPluginManager").toString().contains("getBroadcastingStatusFromGame"));

        // the vendor account: not logged in, then logged in by the test
        BcSDKFacade.getDouyinAccountData(activity);
        // Before signIn the account data reports status "0".
        assertEquals("0", new JSONObject(reply().getString("data")).getString("status"));
        Token token = new Token();
        token.openId = "dy1";
        token.accessToken = "at";
        // An already expired token; the assertions below still expect status "1" and the nickname
        // for this call.
        token.expireAt = System.currentTimeMillis() - 1;
        AccountInfoResp info = new AccountInfoResp();
        info.nickName = "nick";
        info.avatarLarge = "http://a/l.png";
        BroadcastReflectFacade.signIn(token, info);
        BcSDKFacade.getDouyinAccountData(activity);
        JSONObject data = new JSONObject(reply().getString("data"));
        assertEquals("1", data.getString("status"));
        assertEquals("nick", data.getString("nickname"));
        // forced: the login is dropped and asked for again, which the vendor refuses here
        BcSDKFacade.reAuthGetDouyinAccountData(activity);
        assertEquals("0", new JSONObject(reply().getString("data")).getString("status"));

        // A null argument is accepted; the call is expected to log that it is deprecated under the
        // bcsdk_BcSDKFacade tag.
        BcSDKFacade.initUnityDemoSetting(activity, null);
        assertTrue(ShadowLog.getLogsForTag("bcsdk_BcSDKFacade").toString().contains("initUnityDemoSetting is deprecated"));
    }

    @Test
    public void initIsRefusedOnAnotherAbi() throws Exception {
        // Overrides the ABI from setUp before init reads it; init then reports errorCode 10004
        // inside the msg JSON and the SDK stays unavailable.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
        init();
        assertEquals("10004", new JSONObject(reply().getString("msg")).getString("errorCode"));
        assertFalse(BcSDKFacade.available());
    }

    @Test
    public void initStopsWhenTheServerSwitchIsClosed() throws Exception {
        // With kaibo_switch "0" in the auth answer, init stops and reports errorCode 8888.
        authConfig = "{\"kaibo_switch\":\"0\"}";
        init();
        assertEquals("8888", new JSONObject(reply().getString("msg")).getString("errorCode"));
    }

    @Test
    public void aDownloadWithTheWrongHashKeepsTheLocalPlugin() throws Exception {
        // The update config is a JSON string nested inside the config JSON, hence the double
        // escaping; it names version 9, hash "00" and a download URL on the local server. The hash
        // does not match the download, so init still succeeds and the plug-in version stays 1.
        authConfig = "{\"kaibo_switch\":\"1\",\"android_broadcasting_plugin_update_cfg\":"
                + "\"{\\\"ver\\\":9,\\\"hash\\\":\\\"00\\\",\\\"url\\\":\\\"" + server.url("/p.zip") + "\\\"}\"}";
        init();
        assertEquals("1", reply().getString("data"));
        assertEquals(1, InitData.getInstance().pluginVersion);
    }

    @Test
    public void withEveryProductOnH5InitSucceedsButNoPanelOpens() throws Exception {
        // The only product tab is then served with h5_switch 1.
        h5Switch = 1;
        InitData.getInstance().pluginZipFile = null;
        init();
        assertEquals("1", reply().getString("data"));
        BcSDKFacade.showPanel(Robolectric.buildActivity(GameActivity.class).setup().get(), "{}");
        // The pause gives any asynchronous panel work time to log before the test checks that no
        // plug-in activity was started.
        Thread.sleep(300);
        assertFalse(ShadowLog.getLogsForTag("FastPluginManager").toString().contains("startPluginActivity"));
    }
}
