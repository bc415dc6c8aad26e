/*
 * Exercises MSDKPopupManager showing pop-ups in real dialogs under Robolectric. config() parses a
 * config from JSON and writes its content, encrypted, to the file path the config names, then
 * checks that it passes legality, so every test starts from a pop-up ready to show. The manager's
 * work posts dialogs to the main looper from another thread, so the tests alternate draining the
 * looper with short sleeps until a view appears, found by walking the latest dialog's view tree. A
 * MockWebServer receives the report and check requests. The Activity is set in MSDKPlatform before
 * each test and cleared after it.
 */
package com.syrotro.gcloud.msdk.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrotro.gcloud.msdk.pelronix.core.MSDKPlatform;
import com.syrotro.gcloud.msdk.popup.config.MSDKPopupConfig;
import com.syrotro.gcloud.msdk.popup.utils.FileUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKCryptUtils;
import com.syrotro.gcloud.msdk.popup.utils.Md5;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MSDKPopupManagerTest {
    /**
     * A fresh server for each test instance. Its URL goes into the configs as report_url or
     * check_url, and it answers requests in the order the responses were queued.
     */
    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MSDKPlatform.setActivity(activity);
    }

    @After
    public void tearDown() throws Exception {
        // the pop-up thread closes the dialog last
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The Activity and the server are released only after the loop above, so the pop-up
        // thread's remaining work runs while both still exist.
        MSDKPlatform.setActivity(null);
        server.shutdown();
    }

    /** A rich-text or policy pop-up with its encrypted content file written as the server's download would. */
    private MSDKPopupConfig config(int sceneType, int contentType, int freq, String html) {
        // sig is the MD5 of the plain HTML. Because of this, checkLegality passes only while the
        // decrypted file matches that HTML, as tamperedContentIsInvalid relies on. pop_id is
        // always 5.
        String json = "{\"pop_id\":5,\"scene_type\":" + sceneType + ",\"scene\":\"s\",\"pop_type\":1,\"content_type\":" + contentType
                + ",\"pop_freq\":" + freq
                + ",\"sig\":\"" + Md5.md5(html) + "\",\"report_url\":\"" + server.url("/report") + "\"}";
        MSDKPopupConfig config = MSDKPopupConfig.parse(json);
        // The content is encrypted through MSDKCryptUtils with the Activity as context, and the
        // resulting string's bytes are written where the config will read them back.
        FileUtils.write(config.getPopupFilePath(activity), MSDKCryptUtils.encrypt(activity, html.getBytes()).getBytes());
        assertTrue(config.checkLegality(activity));
        return config;
    }

    /**
     * Depth-first search for the first shown TextView whose trimmed text equals the target. Views
     * that are not shown are skipped, so a hidden button with the same label is never returned.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls up to 200 rounds about 10 ms apart, draining the main looper each round because the
     * dialog is posted there. Returns null on timeout, and callers that click the result then fail
     * with an exception.
     */
    private static View waitFor(String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the most recent dialog is searched, so text left in an older dialog is never
            // matched.
            View found = dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** J18: shown from the main thread, the rich-text pop-up shows, and the answer is reported. */
    @Test
    public void richTextPopupShowsAndReportsTheAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        final List<String> answers = new ArrayList<>();
        new MSDKPopupManager(activity).show(activity, config(1, 1, 2, "<p>Notice text</p>"), new IMSDKPopupWindowCallback() {
            @Override
            public void onComplete(Action action, String message) {
                answers.add(action + ":" + message);
            }
        }, false);
        assertNotNull(waitFor("Notice text"));
        // The clicked label is the confirm button. Its answer must reach both the report body, as
        // "confirm", and the callback, as COMMIT with the same message.
        waitFor("确定").performClick();
        // Waits up to 5 seconds; a null result means no report was sent.
        RecordedRequest report = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(report);
        assertTrue(report.getBody().readUtf8().contains("\"data\":\"confirm\""));
        assertEquals("[COMMIT:confirm]", answers.toString());
    }

    /** J18: a second show from the main thread while a pop-up is open does not wait for that pop-up. */
    @Test
    public void secondShowWhileAPopupIsOpenDoesNotBlockTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        MSDKPopupManager manager = new MSDKPopupManager(activity);
        manager.show(activity, config(1, 1, 2, "<p>First</p>"), null, false);
        assertNotNull(waitFor("First"));
        // Kept so the first pop-up can be answered later, by the watchdog or at the end of the
        // test.
        final View confirm = waitFor("确定");
        final CountDownLatch returned = new CountDownLatch(1);
        // Watchdog: if the second show has not returned within 3 seconds, this thread clicks
        // confirm on the first pop-up, releasing a main thread blocked on it. The timing assert
        // then fails instead of the test hanging.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!returned.await(3, TimeUnit.SECONDS)) {
                        confirm.performClick(); // frees a blocked main thread
                    }
                } catch (InterruptedException e) {
                    // the test is over
                }
            }
        }).start();
        // The second show must return in under 2 seconds. A show that waited for the first pop-up
        // to be answered would take at least the watchdog's 3 seconds.
        long start = System.currentTimeMillis();
        manager.show(activity, config(1, 1, 2, "<p>Second</p>"), null, false);
        // Counting down tells the watchdog that show returned, so it does not click.
        returned.countDown();
        assertTrue(System.currentTimeMillis() - start < 2000);
        // Answers the first pop-up so the pop-up thread can finish before tearDown.
        confirm.performClick();
    }

    /** A once-only policy pop-up does not show again after it was accepted. */
    @Test
    public void onceOnlyPolicyPopupIsNotShownAgain() throws Exception {
        MSDKPopupConfig config = config(0, 1, 1, "<p>Policy</p>");
        MSDKPopupManager manager = new MSDKPopupManager(activity);
        // Must be true before the answer, so the false asserted later comes from the acceptance
        // and not from the config itself.
        assertTrue(manager.shouldPopup(config, false));
        manager.show(activity, config, null, false);
        // This label is the button that accepts the policy.
        waitFor("同意").performClick();
        // The acceptance is recorded off the test thread, so the loop polls up to 100 rounds until
        // shouldPopup turns false.
        for (int i = 0; i < 100 && manager.shouldPopup(config, false); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(manager.shouldPopup(config, false));
        // Passing true as the second argument still lets the same accepted config show.
        assertTrue(manager.shouldPopup(config, true));
    }

    /** Declining the policy stops the pop-ups that follow it, and the game hears CANCEL. */
    @Test
    public void decliningThePolicyStopsTheRest() throws Exception {
        ArrayList<MSDKPopupConfig> configs = new ArrayList<>();
        // The policy pop-up is first in the list and the notice second; both get pop_id 5 from
        // config().
        configs.add(config(0, 1, 2, "<p>Policy</p>"));
        configs.add(config(1, 1, 2, "<p>Later notice</p>"));
        final List<String> answers = new ArrayList<>();
        new MSDKPopupManager(activity).show(activity, configs, new IMSDKPopupWindowCallback() {
            @Override
            public void onComplete(Action action, String message) {
                answers.add(action.name());
            }
        }, false);
        // This label declines the policy. The loop that follows gives the pop-up thread about 30
        // rounds to finish.
        waitFor("不同意").performClick();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("[CANCEL]", answers.toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Passes if the latest dialog has closed, or if it is still open but never showed the
        // second pop-up's text.
        assertTrue(!dialog.isShowing() || find(dialog.getWindow().getDecorView(), "Later notice") == null);
    }

    /** Content that does not match its signature makes the config invalid. */
    @Test
    public void tamperedContentIsInvalid() {
        MSDKPopupConfig config = config(1, 1, 2, "<p>A</p>");
        // Overwrites a file that was valid with other content encrypted the same way, so only the
        // signature comparison can fail.
        FileUtils.write(config.getPopupFilePath(activity), MSDKCryptUtils.encrypt(activity, "<p>B</p>".getBytes()).getBytes());
        assertFalse(config.checkLegality(activity));
        assertFalse(new MSDKPopupManager(activity).shouldPopup(config, true));
    }

    /**
     * Depth-first search for the first WebView in a view tree; returns null when there is none.
     */
    private static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A conditional URL pop-up asks its server: a "no" passes it by, a "yes" opens the page with the server's extra. */
    @Test
    public void conditionalPopupAsksTheServer() throws Exception {
        // The two check requests are answered in order: need_popup 0 for the first pop-up, then
        // need_popup 1 with an extra for the second.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"need_popup\":0}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"need_popup\":1,\"extra\":\"{\\\"u\\\":\\\"9\\\"}\"}"));
        ArrayList<MSDKPopupConfig> configs = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            String uri = "https://popup.example/n" + id + ".html";
            // URL pop-ups (content_type 3) are signed with the MD5 of the URI itself and write no
            // content file. Their check_url points at the mock server.
            MSDKPopupConfig config = MSDKPopupConfig.parse("{\"pop_id\":" + id + ",\"scene_type\":1,\"pop_type\":1,\"content_type\":3,"
                    + "\"pop_freq\":3,\"uri\":\"" + uri + "\",\"sig\":\"" + Md5.md5(uri) + "\",\"check_url\":\"" + server.url("/check") + "\"}");
            assertTrue(config.checkLegality(activity));
            configs.add(config);
        }
        final List<String> answers = new ArrayList<>();
        new MSDKPopupManager(activity).show(activity, configs, new IMSDKPopupWindowCallback() {
            @Override
            public void onComplete(Action action, String message) {
                answers.add(action.name());
            }
        }, false);
        android.webkit.WebView page = null;
        // Waits up to 300 rounds of about 10 ms for a dialog that contains a WebView.
        for (int i = 0; i < 300 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            page = dialog == null ? null : webView(dialog.getWindow().getDecorView());
            Thread.sleep(10);
        }
        // The extra {"u":"9"} is appended to the second URI as a query parameter, giving
        // n2.html?u=9. The first pop-up was passed by and never loaded a page.
        assertEquals("https://popup.example/n2.html?u=9", shadowOf(page).getLastLoadedUrl());
        // The first recorded request is the first pop-up's check and carries its pop_id.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"pop_id\":1"));
        ShadowDialog.getLatestDialog().findViewById(activity.getResources().getIdentifier("msdkpopup_webview_dialog_close", "id",
                activity.getPackageName())).performClick();
        // only the last pop-up's answer goes to the game
        assertEquals("[SKIP]", answers.toString());
    }

    /** A link in a web pop-up that no installed app opens is passed by instead of crashing the game. */
    @Test
    public void linkThatNoAppOpensIsPassedBy() {
        // Makes starting an Activity that nothing resolves throw, as on a device with no app for
        // the link.
        shadowOf(activity.getApplication()).checkActivities(true);
        android.webkit.WebView page = webView(new com.syrotro.gcloud.msdk.popup.webview.MSDKWebLayout(activity).getLayout());
        // Both links must be handled by the client (it returns true) without the start failure
        // reaching the test.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/business"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:10086"));
    }

    /** A local HTML pop-up shows its decrypted page, whose script object answers for the page. */
    @Test
    public void localHtmlPopupAnswersThroughThePageObject() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        final List<String> answers = new ArrayList<>();
        new MSDKPopupManager(activity).show(activity, config(1, 2, 2, "<p>Event page</p>"), new IMSDKPopupWindowCallback() {
            @Override
            public void onComplete(Action action, String message) {
                answers.add(action + ":" + message);
            }
        }, false);
        android.webkit.WebView page = null;
        for (int i = 0; i < 300 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            page = dialog == null ? null : webView(dialog.getWindow().getDecorView());
            Thread.sleep(10);
        }
        // The decrypted HTML is loaded as data with a base URL rather than from a file URL, and it
        // must equal the original text exactly.
        assertEquals("<p>Event page</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        ((com.syrotro.gcloud.msdk.popup.webview.MSDKWebLayout) shadowOf(page).getJavascriptInterface("__wxOpenSdk")).onConfirm("ok");
        // The call above acts like the page's script, through the MSDKWebLayout registered under
        // "__wxOpenSdk". It must send one report and answer COMMIT with the action and the message
        // wrapped as JSON.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        assertEquals("[COMMIT:{\"action\":\"confirm\",\"msg\":\"ok\"}]", answers.toString());
    }
}
