/*
 * Robolectric tests that run the app from its launcher activity. They check which window shows,
 * what the pages load or write, and which dialogs, toasts and share intents appear. Each test
 * first fixes the network: offline() removes the active network, while online() starts a
 * MockWebServer and names it as the HTTP proxy, so the app's plain-HTTP requests reach one
 * dispatcher whatever host they name. start() then builds MainActivity and drains the main looper.
 * The helpers find views by exact text and type, click them and drain again, and read files under
 * wcnrbh in external storage. tearDown clears the modal answer and the proxy properties and stops
 * the server, so nothing carries over between tests.
 */
package com.renvafen.youxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.e4a.runtime.android.MainActivity;
import com.e4a.runtime.u5bf9u8bddu6846u7c7b;
import com.e4a.runtime.u5e94u7528u64cdu4f5c;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class YouxiAppTest {
    /**
     * Set by start(); every helper that reads views or started intents needs start() to have run.
     */
    private MainActivity activity;
    /**
     * Only online() creates it, so tearDown stops it only after a test went online.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        // Undoes any modal answer a test left set.
        u5bf9u8bddu6846u7c7b.setModalAnswer(null);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.shutdown();
        }
    }

    /** Network off: the pages and the update check take their offline branches. */
    private void offline() {
        ConnectivityManager manager = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, a check through ConnectivityManager sees the device as
        // offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** The app's servers answer from a local server: "888" for the state file, else the given bodies. */
    private void online(final String... pathsAndBodies) throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // through the proxy the request names the whole URL
                String path = request.getRequestLine().split(" ")[1].replaceFirst("^http://[^/]+/?", "/");
                // Answered before the caller's pairs, so every online test gets "888" for the
                // state file and a pair for that path is never used.
                if (path.equals("/txt/state/state.net")) {
                    return new MockResponse().setBody("888");
                }
                // The varargs are read as path, body, path, body; the first matching path wins.
                for (int i = 0; i < pathsAndBodies.length; i += 2) {
                    if (path.equals(pathsAndBodies[i])) {
                        return new MockResponse().setBody(pathsAndBodies[i + 1]);
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Clients that honour these standard properties send every plain-HTTP request to the mock
        // server as their proxy.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    private void start() {
        // setup() takes the activity through create, start and resume; the idle then runs whatever
        // the app queued while starting.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** From the payment window, the app's own way home: back, then "由他玩吧". */
    private void startAndGoHome() {
        start();
        // Answer 1 to the leave prompt is the one that reaches the main window (see the
        // back-navigation test). It is cleared at once so it doesn't stay set for the rest of the
        // test.
        u5bf9u8bddu6846u7c7b.setModalAnswer(1);
        back();
        u5bf9u8bddu6846u7c7b.setModalAnswer(null);
    }

    private static void idle() {
        // Runs every task queued on the main looper, so anything the app posted from a click or
        // key has happened before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        // Only the key-down event is sent, with no matching key-up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Walks depth-first, parent before children, and returns the first match. The text must equal
     * the whole label with no trimming. The type must be TextView or a subclass, because a match
     * is cast to TextView before its text is read.
     */
    private static <T extends View> T find(View view, String text, Class<T> type) {
        if (type.isInstance(view) && text.equals(((TextView) view).getText().toString())) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The same walk by type alone, so the root itself is returned if it matches, and the tests
     * inspect the first WebView found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View content() {
        // Searches start from the activity's content view, so dialogs, which have their own
        // windows, are never searched.
        return activity.findViewById(android.R.id.content);
    }

    private void click(String text) {
        TextView view = find(content(), text, TextView.class);
        // Fails with the missing label's text instead of a NullPointerException on the click.
        assertNotNull("no " + text, view);
        view.performClick();
        idle();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown; a dialog with no message gives the string "null".
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static File data(String name) {
        // data("") is the folder itself, which the first test checks exists after start.
        return new File(Environment.getExternalStorageDirectory(), "wcnrbh/" + name);
    }

    private Intent shared() {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next one.
        // A share must go through a chooser, and the intent it wraps is what is returned.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void freshStartOpensThePaymentWindowBehindTheActivationGate() {
        // With no sys.lock the start goes to 窗口1, the data folder exists, and 支付宝 is the
        // preselected wallet.
        offline();
        start();
        assertTrue(u5e94u7528u64cdu4f5c.currentWindow() instanceof u7a97u53e31);
        assertTrue(data("").isDirectory());
        assertTrue(find(content(), "支付宝", RadioButton.class).isChecked());
        assertNotNull(find(content(), "订单创建成功（请使用另一部手机扫码付款 或者 截图保存扫码付款）--[客服微信:example_support]",
                TextView.class));
    }

    @Test
    public void aWrongCodeIsRefusedAndNothingIsActivated() {
        // Three digits get the prompt asking for four. Four digits while offline are refused, no
        // sys.lock is written, and the payment window stays.
        offline();
        start();
        find(content(), EditText.class).setText("123");
        click("点此激活软件");
        assertTrue(dialogMessage().startsWith("请输入订单号后四位或者激活码"));
        find(content(), EditText.class).setText("1234");
        click("点此激活软件");
        assertTrue(dialogMessage().startsWith("暂未收到你支付的款项"));
        assertFalse(data("sys.lock").exists());
        assertTrue(u5e94u7528u64cdu4f5c.currentWindow() instanceof u7a97u53e31);
    }

    @Test
    public void leavingThePaymentWindowAsksAndTabsAndBackMoveBetweenWindows() {
        // Answer 0 keeps the payment window and 1 leaves it. Back from 窗口2 returns to the main
        // window without finishing the activity. The tab labels are found from the other windows
        // too, since later taps start on 窗口3 and 窗口4.
        offline();
        start();
        u5bf9u8bddu6846u7c7b.setModalAnswer(0);
        back();
        assertTrue(u5e94u7528u64cdu4f5c.currentWindow() instanceof u7a97u53e31);
        u5bf9u8bddu6846u7c7b.setModalAnswer(1);
        back();
        assertTrue(u5e94u7528u64cdu4f5c.currentWindow() instanceof u4e3bu7a97u53e3);
        click("教程");
        assertTrue(u5e94u7528u64cdu4f5c.currentWindow() instanceof u7a97u53e32);
        back();
        assertTrue(u5e94u7528u64cdu4f5c.currentWindow() instanceof u4e3bu7a97u53e3);
        assertFalse(activity.isFinishing());
        click("更多");
        assertTrue(u5e94u7528u64cdu4f5c.currentWindow() instanceof BrowserWindow);
        click("我的");
        assertTrue(u5e94u7528u64cdu4f5c.currentWindow() instanceof FourthWindow);
        click("教程");
        assertTrue(u5e94u7528u64cdu4f5c.currentWindow() instanceof u7a97u53e32);
        click("首页");
        assertTrue(u5e94u7528u64cdu4f5c.currentWindow() instanceof u4e3bu7a97u53e3);
    }

    @Test
    public void offlinePagesComeFromAssetsOrTheCache() {
        // Offline, both pages load their bundled asset files and a toast starting with 网络异常
        // appears.
        offline();
        startAndGoHome();
        click("教程");
        assertEquals("file:///android_asset/jzjc.html", shadowOf(find(content(), WebView.class)).getLastLoadedUrl());
        click("更多");
        assertEquals("file:///android_asset/jdxz.html", shadowOf(find(content(), WebView.class)).getLastLoadedUrl());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络异常"));
    }

    @Test
    public void onlinePagesComeFromTheServerAndTheMorePageIsCached() throws Exception {
        // Online, the tutorial page loads its remote address and the more page loads the site
        // address; the body served at "/" is saved to more.htm.
        online("/", "<p>site</p>");
        startAndGoHome();
        click("教程");
        assertEquals("http://s.content.example/txt/android/wcn/jzjc.html",
                shadowOf(find(content(), WebView.class)).getLastLoadedUrl());
        click("更多");
        assertEquals("http://www.site.example", shadowOf(find(content(), WebView.class)).getLastLoadedUrl());
        assertEquals("<p>site</p>", new String(java.nio.file.Files.readAllBytes(data("more.htm").toPath()), "UTF-8"));
    }

    @Test
    public void aTutorialPageThatFailsOnlineFallsBackToTheOfflinePage() throws Exception {
        online("/", "<p>site</p>");
        startAndGoHome();
        click("教程");
        WebView web = find(content(), WebView.class);
        // A proxy that answers true to every call, so isForMainFrame() reports the main frame. The
        // error is passed as null, and the client still switches to the asset page.
        android.webkit.WebResourceRequest mainFrame = (android.webkit.WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {android.webkit.WebResourceRequest.class}, (p, m, a) -> true);
        shadowOf(web).getWebViewClient().onReceivedError(web, mainFrame, null);
        idle();
        assertEquals("file:///android_asset/jzjc.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void updateCheckSaysLatestOrThatTheNetworkFailed() throws Exception {
        // Version "1" gives the no-new-version dialog. After going offline, with the server still
        // running, the same button reports a network failure.
        online("/txt/android/wcn/gengxin/softver.h", "1", "/txt/android/wcn/gengxin/gxsm.h", "fixes");
        startAndGoHome();
        click("我的");
        click("检查更新");
        assertTrue(dialogMessage().startsWith("未发现新版本"));

        offline();
        click("检查更新");
        assertTrue(dialogMessage().startsWith("网络异常或服务器繁忙"));
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
        // The download address is served as text and is itself fetched through the proxy, so
        // "/new.apk" returns the package body.
        online("/txt/android/wcn/gengxin/softver.h", "2", "/txt/android/wcn/gengxin/softgxdz.h",
                "http://update.example/new.apk", "/new.apk", "PK-package");
        startAndGoHome();
        click("我的");
        click("检查更新");
        assertTrue(dialogMessage().startsWith("发现新版本"));
        // Each loop polls at most 100 times, 20 ms apart, two seconds in all. The second loop also
        // idles the main looper so an install request posted there can start.
        for (int i = 0; i < 100 && !data("newandsoft.sys").exists(); i++) {
            Thread.sleep(20);
        }
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(20);
            idle();
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Uri.fromFile(data("newandsoft.sys")), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void mineWindowDialogsAndShare() {
        offline();
        startAndGoHome();
        click("我的");
        click("关于");
        assertTrue(dialogMessage().startsWith("少年强,则国强"));
        click("联系我们");
        assertEquals("请联系_[客服微信:service_account].", dialogMessage());
        click("分享给好朋友");
        Intent share = shared();
        assertEquals(Uri.fromFile(data("fenxjt.jpg")), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(data("fenxjt.jpg").length() > 0);
    }

    @Test
    public void choosingAWalletShowsItsCodeAndSharesIt() {
        offline();
        start();
        // Choosing 微信支付 changes the label under the code, and tapping that label shares zyw.jpp
        // from the data folder.
        find(content(), "微信支付", RadioButton.class).performClick();
        idle();
        assertNotNull(find(content(), "请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此发给微信好友代付", TextView.class));
        click("请使用另一部手机的支付宝扫码付款 或 截图保存扫码付款 或 点此发给微信好友代付");
        Intent share = shared();
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/wcnrbh/zyw.jpp"));
    }

    @Test
    public void theThirdShareGivesTheFiveYuanCodeForThisHour() {
        offline();
        start();
        click("分享1次朋友圈2个群聊立减5元");
        click("分享1次朋友圈2个群聊立减5元");
        // After two taps the price still reads 10元; the third tap drops it to 5元 and records a
        // file.
        assertNotNull(find(content(), "金额：10元", TextView.class));
        click("分享1次朋友圈2个群聊立减5元");
        assertNotNull(find(content(), "金额：5元", TextView.class));
        Calendar now = Calendar.getInstance();
        // DAY_OF_WEEK runs 1–7 from Sunday and HOUR_OF_DAY runs 0–23, so a Tuesday at 14:00 gives
        // 3 + 14 = 17 and the file "sha17.red".
        int key = now.get(Calendar.DAY_OF_WEEK) + now.get(Calendar.HOUR_OF_DAY);
        assertTrue(data("sha" + key + ".red").exists());
    }
}
