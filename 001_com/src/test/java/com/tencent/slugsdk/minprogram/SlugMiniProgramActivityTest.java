/*
 * Drives SlugMiniProgramActivity under Robolectric. It runs against a mini program package written
 * into the app's download folder and checks entry-page loading, the page stack under navigateTo,
 * redirectTo, reLaunch and navigateBack, the alert dialog, the storage and fetch bridge calls, and
 * the package server's offline and update replies. open writes the package and starts the
 * activity. prompt hands JSON messages to the top page's chrome client as a JS prompt and returns
 * the page's answer. Tests that need the package server first call startPackageServer, which
 * reroutes process-wide HTTPS through a local MockWebServer; the @After method undoes this after
 * each test.
 */
package com.tencent.slugsdk.minprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tencent.slugsdk.util.SlugUtil;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlugMiniProgramActivityTest {
    /**
     * Parent folders are created first so nested paths such as pages/detail.html can be written;
     * the text is stored as UTF-8 and replaces any existing file.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /**
     * Passes true for localZip, and the tests that use it never start the package server; the
     * package-server tests call open(false) instead.
     */
    private static SlugMiniProgramActivity openPackage() throws Exception {
        return open(true);
    }

    /**
     * Every call rewrites app1's package under the download path's miniprogramZip/app1 folder: a
     * manifest naming "index" as entry, index.html and pages/detail.html. setup() takes the
     * activity through its start-up lifecycle, and idling the main looper afterwards runs the work
     * it posted before the activity is returned.
     */
    private static SlugMiniProgramActivity open(boolean localZip) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String dir = SlugUtil.getLocalDownLoadFilePath(context) + "miniprogramZip/app1/";
        write(new File(dir, "mini-program.json"), "{\"entry\":\"index\"}");
        write(new File(dir, "index.html"), "<html>index</html>");
        write(new File(dir, "pages/detail.html"), "<html>detail</html>");
        Intent intent = new Intent(context, SlugMiniProgramActivity.class).putExtra("url", "https://app1/")
                .putExtra("openIngame", true).putExtra("openid", "u1").putExtra("localZip", localZip);
        SlugMiniProgramActivity activity = Robolectric.buildActivity(SlugMiniProgramActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private MockWebServer packageServer;
    /**
     * The JVM-wide default HTTPS socket factory as it was before startPackageServer replaced it,
     * kept so it can be put back.
     */
    private javax.net.ssl.SSLSocketFactory defaultFactory;

    /** The package server's fixed https host, reached through a local tunnelling proxy. */
    private void startPackageServer(final String reply, final byte[] zip) throws Exception {
        // The certificate is issued for api.miniprogram.example, the host in the download_url that
        // newerPackageIsDownloadedAndKept serves, so the TLS handshake inside the tunnel matches
        // that host.
        okhttp3.tls.HeldCertificate cert = new okhttp3.tls.HeldCertificate.Builder()
                .addSubjectAlternativeName("api.miniprogram.example").build();
        packageServer = new MockWebServer();
        // The true argument makes the server act as a tunnelling proxy: it reads a plain CONNECT
        // request first and only then switches the socket to TLS.
        packageServer.useHttps(new okhttp3.tls.HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), true);
        packageServer.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                // Answering CONNECT with UPGRADE_TO_SSL_AT_END lets the same socket carry the TLS
                // session that follows.
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                // Requests under /pkg/ get the zip bytes; any other path, such as the package
                // query, gets the JSON reply given to startPackageServer.
                return request.getPath().startsWith("/pkg/") ? new MockResponse().setBody(new okio.Buffer().write(zip))
                        : new MockResponse().setBody(reply);
            }

            @Override
            public MockResponse peek() {
                // the tunnel ends once the proxy has answered CONNECT
                return new MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        packageServer.start();
        // Saved before the replacement below so stopPackageServer can restore it.
        defaultFactory = javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory();
        // The replacement factory trusts only the held certificate, so HttpsURLConnection calls
        // accept the mock server's certificate for the package host.
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(new okhttp3.tls.HandshakeCertificates.Builder()
                .addTrustedCertificate(cert.certificate()).build().sslSocketFactory());
        // These system properties send JDK HTTPS connections through the mock server as a proxy.
        // Because they are process-wide, they must be cleared after the test.
        System.setProperty("https.proxyHost", packageServer.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(packageServer.getPort()));
    }

    /**
     * Runs after every test. The steps are clearing the proxy properties, restoring the saved
     * factory and then shutting the server down, so no later test inherits the reroute.
     */
    @After
    public void stopPackageServer() throws Exception {
        if (packageServer != null) {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
            packageServer.shutdown();
        }
    }

    /**
     * Checks up to 500 times, 10 ms apart, idling the main looper between checks so posted UI
     * updates can run. The view is assigned inside the loop condition, so the match from the last
     * successful check is returned, or null if the text never appears.
     */
    private static android.view.View waitFor(SlugMiniProgramActivity activity, String text) throws InterruptedException {
        android.view.View found = null;
        for (int i = 0; i < 500 && (found = shown(activity.getWindow().getDecorView(), text)) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return found;
    }

    /** J9: the package server can switch a mini program off; its package is then removed and the screen closes. */
    @Test
    public void packageServerSwitchesTheMiniProgramOff() throws Exception {
        // The reply marks the mini program offline; no zip is given.
        startPackageServer("{\"code\":0,\"data\":{\"offline\":true}}", null);
        SlugMiniProgramActivity activity = open(false);
        // The message appears on a background reply, so the test waits for it rather than checking
        // once.
        assertTrue(waitFor(activity, "应用已被禁用") != null);
        shown(activity.getWindow().getDecorView(), "确定").performClick();
        assertTrue(activity.isFinishing());
        // After the button labelled 确定 is clicked, the whole app1 package folder must be gone.
        assertTrue(!new File(SlugUtil.getLocalDownLoadFilePath(activity) + "miniprogramZip/app1").exists());
    }

    /** J9: a newer version on the package server is downloaded, unzipped over the package and kept as the local version. */
    @Test
    public void newerPackageIsDownloadedAndKept() throws Exception {
        // Builds a zip in memory holding a new index.html and the same manifest.
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip);
        out.putNextEntry(new java.util.zip.ZipEntry("index.html"));
        out.write("<html>v2</html>".getBytes("UTF-8"));
        out.putNextEntry(new java.util.zip.ZipEntry("mini-program.json"));
        out.write("{\"entry\":\"index\"}".getBytes("UTF-8"));
        out.close();
        // need_update with version "2" and a download_url under /pkg/, so the dispatcher answers
        // the download with the zip built above.
        startPackageServer("{\"code\":0,\"data\":{\"offline\":false,\"need_update\":true,\"version\":\"2\","
                + "\"download_url\":\"https://api.miniprogram.example/pkg/app1.zip\"}}", zip.toByteArray());
        SlugMiniProgramActivity activity = open(false);
        File index = new File(SlugUtil.getLocalDownLoadFilePath(activity) + "miniprogramZip/app1/index.html");
        String version = null;
        // Polls up to 500 times, 10 ms apart, until the stored local version for app1 reads "2".
        for (int i = 0; i < 500 && !"2".equals(version); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            version = MinProgramUtil.getLocalMiniProgramInfo(activity, "app1", "version");
        }
        assertEquals("2", version);
        assertEquals("<html>v2</html>", new String(java.nio.file.Files.readAllBytes(index.toPath()), "UTF-8"));
        // With the server acting as a tunnelling proxy, the first recorded request can be the
        // CONNECT that opened the tunnel. When its path does not start with /mini, the next
        // recorded request is taken as the package query.
        String mpPath = packageServer.takeRequest().getPath();
        mpPath = mpPath.startsWith("/mini") ? mpPath : packageServer.takeRequest().getPath();
        assertTrue(mpPath, mpPath.startsWith("/mini_program/api/v1/package?mp_appid=app1"));
    }

    /**
     * Calls onJsPrompt directly with the JSON message. The stub result keeps whatever the page
     * passes to confirm(String), so the answer stays null if the page never confirms. Idling
     * afterwards lets posted navigation finish before the caller checks the stack.
     */
    private static String prompt(SlugWebViewFragment page, String message) {
        final String[] answer = new String[1];
        page.getChromeClient().onJsPrompt(page.getWebView(), "", message, "", new JsPromptResult() {
            public void confirm(String result) { answer[0] = result; }
            public void confirm() { }
            public void cancel() { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    /** J9: the mini program opens its package's entry page, and navigateTo stacks a page. */
    @Test
    public void packageEntryPageLoadsAndNavigateToStacksAPage() throws Exception {
        SlugMiniProgramActivity activity = openPackage();
        SlugWebViewFragment first = activity.getTopFragment();
        WebView view = first.getWebView().getView();
        // The manifest entry "index" resolves to index.html in the package folder.
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/miniprogramZip/app1/index.html"));

        // A path with a leading slash and a query gets .html inserted before the query:
        // /pages/detail?id=7 becomes .../app1/pages/detail.html?id=7, and a second fragment is
        // pushed.
        assertEquals("1", prompt(first, "{\"method\":\"navigateTo\",\"url\":\"/pages/detail?id=7\"}"));
        assertEquals(2, activity.getValidFragments().size());
        String top = shadowOf(activity.getTopFragment().getWebView().getView()).getLastLoadedUrl();
        assertTrue(top, top.endsWith("/app1/pages/detail.html?id=7"));

        assertEquals("1", prompt(activity.getTopFragment(), "{\"method\":\"navigateBack\"}"));
        assertEquals(1, activity.getValidFragments().size());
    }

    /** J9: redirectTo loads a page in place of the top one; reLaunch clears the stack and loads its page first. */
    @Test
    public void redirectToReplacesAndReLaunchClearsTheStack() throws Exception {
        SlugMiniProgramActivity activity = openPackage();
        SlugWebViewFragment first = activity.getTopFragment();
        // A relative path without a leading slash is accepted; the stack stays at one fragment,
        // and the first fragment itself loads detail.html.
        assertEquals("1", prompt(first, "{\"method\":\"redirectTo\",\"url\":\"pages/detail\"}"));
        assertEquals(1, activity.getValidFragments().size());
        assertTrue(shadowOf(first.getWebView().getView()).getLastLoadedUrl().endsWith("/app1/pages/detail.html"));

        // A second page is pushed so that reLaunch has a stack to clear.
        prompt(first, "{\"method\":\"navigateTo\",\"url\":\"/index\"}");
        assertEquals(2, activity.getValidFragments().size());
        assertEquals("1", prompt(activity.getTopFragment(), "{\"method\":\"reLaunch\",\"url\":\"/index?from=relaunch\"}"));
        assertEquals(1, activity.getValidFragments().size());
        // After reLaunch only the original first fragment remains, and it holds the reLaunch URL.
        // The expected form has app1//index.html?from=relaunch with app1 appearing once, so the
        // package folder is not repeated in the path.
        String url = shadowOf(first.getWebView().getView()).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/app1//index.html?from=relaunch") && url.indexOf("app1") == url.lastIndexOf("app1"));
    }

    /** J9: a reload to a package page given without its suffix loads the page's html file. */
    @Test
    public void reloadLoadsAPackagePageGivenWithoutSuffix() throws Exception {
        SlugMiniProgramActivity activity = openPackage();
        SlugWebViewFragment first = activity.getTopFragment();
        // Given as a path with a query and no .html suffix.
        activity.reloadMinProgram("/pages/detail?id=7");
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(first.getWebView().getView()).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/app1//pages/detail.html?id=7"));
    }

    /** J9: a page that has finished loading leaves no load timeout to fire during a later reload. */
    @Test
    public void finishedPageLeavesNoTimeoutForALaterReload() throws Exception {
        SlugMiniProgramActivity activity = openPackage();
        SlugWebViewFragment first = activity.getTopFragment();
        // Progress 100 and onPageFinished mark the first load as done. Advancing the looper clock
        // by 50 s then runs out any timer left from that load.
        first.getChromeClient().onProgressChanged(first.getWebView(), 100);
        first.getWebViewClient().onPageFinished(first.getWebView(), "index.html");
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.SECONDS);
        activity.reloadMinProgram("/pages/detail?id=7");
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        // Fifteen seconds after the reload, no alert dialog may have appeared.
        assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * A depth-first search in child order. A match must be a TextView whose text equals the given
     * text exactly and which isShown, so hidden views are skipped. The loop condition fails at
     * once for views that are not groups, and null is returned when nothing matches.
     */
    private static android.view.View shown(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = shown(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** J9: the page's alert shows in the mini program's dialog, and closing it answers the page. */
    @Test
    public void alertAnswersThePageWhenClosed() throws Exception {
        SlugMiniProgramActivity activity = openPackage();
        SlugWebViewFragment page = activity.getTopFragment();
        // The callbackId a1 is what the page's answer must be addressed to once the dialog closes.
        prompt(page, "{\"method\":\"alert\",\"title\":\"T\",\"content\":\"Saved\",\"callbackId\":\"a1\"}");
        assertTrue(shown(activity.getWindow().getDecorView(), "Saved") != null);
        shown(activity.getWindow().getDecorView(), "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page.getWebView().getView()).getLastEvaluatedJavascript();
        // Closing the dialog must run script calling the a1 callback with {"confirm":true}.
        assertTrue(script, script.contains("['a1']({\"confirm\":true})"));
    }

    /** J10: the page's JS API keeps storage per mini program and user. */
    @Test
    public void jsApiStoresPerUser() throws Exception {
        SlugMiniProgramActivity activity = openPackage();
        // The bridge object is read back from the JS interface the WebView registered under
        // SlugWebView.JS_INTERFACE.
        MinProgramToJs api = (MinProgramToJs) shadowOf(activity.getTopFragment().getWebView().getView())
                .getJavascriptInterface(SlugWebView.JS_INTERFACE);
        assertEquals("1", api.setStorage("{\"key\":\"k\",\"data\":\"v1\"}"));
        assertEquals("v1", api.getStorage("{\"key\":\"k\"}"));
        // "1" means stored; an empty key gets "0".
        assertEquals("0", api.setStorage("{\"key\":\"\",\"data\":\"v\"}"));
        // The data is 1024 * 1024 + 1 = 1048577 characters, which must also be refused with "0".
        char[] big = new char[1024 * 1024 + 1];
        java.util.Arrays.fill(big, 'x');
        assertEquals("0", api.setStorage("{\"key\":\"b\",\"data\":\"" + new String(big) + "\"}"));
        // Changing the openid on the config singleton must hide u1's value from the same bridge.
        com.tencent.slugsdk.config.SlugConfig.getInstance().setOpenId("u2");
        assertTrue(!"v1".equals(api.getStorage("{\"key\":\"k\"}")));
    }

    /** J10: fetch sends data holding separators and non-ASCII text intact. */
    @Test
    public void jsApiFetchEncodesThePageData() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{}"));
        SlugMiniProgramActivity activity = openPackage();
        MinProgramToJs api = (MinProgramToJs) shadowOf(activity.getTopFragment().getWebView().getView())
                .getJavascriptInterface(SlugWebView.JS_INTERFACE);
        // The value holds &, =, a space and é; the server must decode parameter a back to exactly
        // that text, so the data has to be percent-encoded in the query.
        api.fetch("{\"url\":\"" + server.url("/q") + "\",\"callbackId\":\"c8\",\"params\":{\"data\":{\"a\":\"x&b=1 \u00e9\"}}}");
        // Waits up to 5 s for the request; it is null if none arrives.
        okhttp3.mockwebserver.RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("x&b=1 \u00e9", request.getRequestUrl().queryParameter("a"));
        server.shutdown();
    }

    /** J10: fetch sends the page's data and hands the answer to the page's callback. */
    @Test
    public void jsApiFetchAnswersThePage() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"n\":1}"));
        SlugMiniProgramActivity activity = openPackage();
        WebView view = activity.getTopFragment().getWebView().getView();
        MinProgramToJs api = (MinProgramToJs) shadowOf(view).getJavascriptInterface(SlugWebView.JS_INTERFACE);
        api.fetch("{\"url\":\"" + server.url("/q") + "\",\"callbackId\":\"c7\",\"params\":{\"data\":{\"a\":\"1\"}}}");
        // The data goes into the query string, and the path must be exactly /q?a=1&.
        assertEquals("/q?a=1&", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        String script = null;
        // The answer comes back asynchronously, so this polls up to 200 times, 10 ms apart, for
        // evaluated script that mentions c7.
        for (int i = 0; i < 200 && (script == null || !script.contains("c7")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            script = shadowOf(view).getLastEvaluatedJavascript();
        }
        // The response body is escaped into a string literal, parsed with JSON.parse and passed to
        // callbackIds["c7"].
        assertTrue(script, script.contains("callbackIds[\"c7\"](JSON.parse(\"{\\\"n\\\":1}\"))"));
        server.shutdown();
    }
}
