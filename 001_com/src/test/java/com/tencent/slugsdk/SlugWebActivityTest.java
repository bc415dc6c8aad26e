/*
 * Robolectric tests drive SlugWebActivity through its page bridge. Each test opens the activity
 * with a page URL and reaches its web view through SlugWebActivityMethod.getWebView(). It then
 * sends JSON messages through the chrome client's onJsPrompt, reading the immediate answer from
 * the JsPromptResult and later answers from the last script evaluated on the underlying
 * android.webkit.WebView. Helpers find that system view by walking the decor view tree, run the
 * main looper so posted work lands, and poll with short sleeps where work runs on other threads.
 * The SlugConfig singleton persists across tests, so a test that changes it restores it in a
 * finally block.
 */
package com.tencent.slugsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.tencent.slugsdk.config.SlugConfig;
import com.tencent.slugsdk.config.SlugMainService;
import com.tencent.slugsdk.minprogram.SlugMiniProgramActivity;
import com.tencent.slugsdk.newest.webview.SlugWebActivityMethod;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SlugWebActivityTest {
    /**
     * Every test loads this URL, and open(Intent) always overwrites any url extra with it.
     */
    private static final String PAGE = "https://page.example/index.html";
    /**
     * JUnit builds a new test instance per method, so each test gets its own server and response
     * queue, shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * setup() runs create, start and resume, so the page is already loading when the activity is
     * returned.
     */
    private static SlugWebActivity open(Intent intent) {
        return Robolectric.buildActivity(SlugWebActivity.class, intent.putExtra("url", PAGE)).setup().get();
    }

    private static SlugWebActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlugWebActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(SlugWebActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search that returns the first android.webkit.WebView in the tree, or null if
     * there is none; tests read loaded URLs and evaluated scripts from this view's shadow rather
     * than from the SDK WebView.
     */
    private static android.webkit.WebView systemView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = systemView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Calls onJsPrompt directly, as if the page had called prompt(message) with an empty default;
     * only confirm(String) records a value, so the result is null when the client confirms without
     * a value, cancels, or answers later.
     */
    private static String prompt(WebView view, String message) {
        final String[] answer = new String[1];
        view.getWebChromeClient().onJsPrompt(view, view.getUrl(), message, "", new JsPromptResult() {
            public void confirm(String result) { answer[0] = result; }
            public void confirm() { }
            public void cancel() { }
        });
        return answer[0];
    }

    /**
     * Idling the main looper first lets scripts posted from callbacks be evaluated before the last
     * one is read; the result is null if nothing was evaluated.
     */
    private static String lastScript(SlugWebActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(systemView(activity.getWindow().getDecorView())).getLastEvaluatedJavascript();
    }

    /**
     * A blank 4x4 ARGB bitmap compressed to PNG gives the code under test a small, decodable image
     * to download from the mock server.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void waitFor(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 200 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** J4: the screen loads the page in its web view. */
    @Test
    public void screenLoadsThePage() {
        SlugWebActivity activity = open(PAGE);
        android.webkit.WebView view = systemView(activity.getWindow().getDecorView());
        // No extra call is needed, because setup() has already made the activity load the page.
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
    }

    /** J4: when the server's flag turns the new version off, the stable web view shows the page and answers it. */
    @Test
    public void stableWebViewWhenTheServerSaysSo() {
        // The singleton is created with the application and the flag is switched off before the
        // activity is built, so creation already sees the stable setting.
        SlugConfig.newSlugConfig(RuntimeEnvironment.getApplication());
        SlugConfig.getInstance().setIsNewVersion(false);
        try {
            SlugWebActivity activity = open(PAGE);
            assertEquals(PAGE, shadowOf(systemView(activity.getWindow().getDecorView())).getLastLoadedUrl());
            // With the location permissions granted, getLocationInfo does not ask for them; with
            // no location simulated, the page's callback s1 receives code "-1".
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            // Uses the stable package's getWebView, not the newer SlugWebActivityMethod imported
            // above, since the stable path is the one showing the page.
            assertEquals("1", prompt(com.tencent.slugsdk.stable.webview.SlugWebActivityMethod.getWebView(),
                    "{\"method\":\"getLocationInfo\",\"callbackId\":\"s1\"}"));
            // The answer reaches the page as a script that calls the callback keyed by its
            // callbackId with a JSON object.
            assertTrue(lastScript(activity).contains("['s1']({\"code\":\"-1\"})"));
        } finally {
            // Turns the flag back on so later tests in the same process get the newer path again.
            SlugConfig.getInstance().setIsNewVersion(true);
        }
    }

    @Test
    public void emptyUrlFinishes() {
        // An empty url makes the activity finish during setup.
        assertTrue(open("").isFinishing());
    }

    /** J6: the page's prompt() bridge answers; J6g: RSA with the page's public key, both ways. */
    @Test
    public void promptBridgeAnswersAndEncryptsWithRsa() throws Exception {
        open(PAGE);
        WebView view = SlugWebActivityMethod.getWebView();
        assertEquals("1", prompt(view, "{\"method\":\"isAndroid\"}"));

        // A fresh key pair per run; the public key goes to the page in its encoded form as Base64
        // with NO_WRAP, so no line breaks land inside the JSON string.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String secret = prompt(view, "{\"method\":\"encrypt\",\"data\":\"hello\",\"key\":\"" + key + "\"}");
        // Decrypting with the private key under RSA/ECB/PKCS1Padding proves the bridge returned
        // Base64 ciphertext made with the page's public key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        assertEquals("hello", new String(cipher.doFinal(Base64.decode(secret, Base64.DEFAULT)), "UTF-8"));

        // The reverse direction: data encrypted with the private key must be recovered by the
        // bridge using only the public key, so "hi" comes back as "hi".
        cipher.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
        String signed = Base64.encodeToString(cipher.doFinal("hi".getBytes("UTF-8")), Base64.NO_WRAP);
        assertEquals("hi", prompt(view, "{\"method\":\"decrypt\",\"data\":\"" + signed + "\",\"key\":\"" + key + "\"}"));
    }

    /** J6a: device info is JSON; hadInstalled answers whether an app takes the scheme. */
    @Test
    public void environmentInfoAndInstalledScheme() throws Exception {
        SlugWebActivity activity = open(PAGE);
        WebView view = SlugWebActivityMethod.getWebView();
        // getDeviceInfo answers with a JSON string whose osSystem field is "android".
        assertEquals("android", new JSONObject(prompt(view, "{\"method\":\"getDeviceInfo\"}")).getString("osSystem"));
        String hadInstalled = "{\"method\":\"hadInstalled\",\"urlScheme\":\"mqqapi://x\"}";
        // No activity resolves the scheme yet, so the bridge answers "0".
        assertEquals("0", prompt(view, hadInstalled));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "app.example";
        info.activityInfo.name = "app.example.Main";
        // A resolver registered for ACTION_VIEW on this exact URI makes the package manager query
        // match, so the same message now answers "1".
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://x")), info);
        assertEquals("1", prompt(view, hadInstalled));
    }

    /** J6f: sendToGame starts the game's class with the route and closes; navigateToMiniProgram checks the appid. */
    @Test
    public void sendToGameAndNavigateToMiniProgram() {
        // openIngame and className tell sendToGame which activity to start; here the plain
        // Activity class name is given as the game's class.
        SlugWebActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SlugWebActivity.class)
                .putExtra("openIngame", true).putExtra("className", Activity.class.getName()));
        WebView view = SlugWebActivityMethod.getWebView();
        // "App-1" is refused with "0" and starts nothing, because the next started activity
        // checked below is the one for "app1".
        assertEquals("0", prompt(view, "{\"method\":\"navigateToMiniProgram\",\"appId\":\"App-1\",\"path\":\"p\"}"));
        assertEquals("1", prompt(view, "{\"method\":\"navigateToMiniProgram\",\"appId\":\"app1\",\"path\":\"pages/x\"}"));
        Intent mini = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlugMiniProgramActivity.class.getName(), mini.getComponent().getClassName());
        assertEquals("https://app1/pages/x", mini.getStringExtra("url"));

        // The data string becomes the routeInfo extra on the started game activity, and the web
        // screen finishes itself.
        prompt(view, "{\"method\":\"sendToGame\",\"data\":\"route1\"}");
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity.class.getName(), game.getComponent().getClassName());
        assertEquals("route1", game.getStringExtra("routeInfo"));
        assertTrue(activity.isFinishing());
    }

    /** J6b: sharing hands the page's title, text and link to the system's share sheet. */
    @Test
    public void shareGoesToTheShareSheet() {
        SlugWebActivity activity = open(PAGE);
        // The share message carries a title, description and link.
        prompt(SlugWebActivityMethod.getWebView(), "{\"method\":\"sendToQQ\",\"title\":\"T\",\"desc\":\"D\",\"url\":\"https://s.example/1\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The three fields are joined with newlines into EXTRA_TEXT of the SEND intent wrapped by
        // the chooser.
        assertEquals("T\nD\nhttps://s.example/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** J6e: without permission the page waits; the grant answers it with the last known place. */
    @Test
    public void locationIsAnsweredAfterTheGrant() throws Exception {
        SlugWebActivity activity = open(PAGE);
        WebView view = SlugWebActivityMethod.getWebView();
        // Without permission the bridge answers "1" at once and asks for the permissions with
        // request code 2018; the location comes later through callback cb1.
        assertEquals("1", prompt(view, "{\"method\":\"getLocationInfo\",\"callbackId\":\"cb1\"}"));
        assertEquals(2018, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // A simulated GPS fix becomes the location manager's last known place, which the activity
        // reads once the grant arrives.
        Location place = new Location(LocationManager.GPS_PROVIDER);
        place.setLongitude(116.4);
        place.setLatitude(39.9);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(place);
        // The permission result is delivered directly with the same request code 2018, which the
        // activity answers by calling cb1 with code "1" and the coordinates.
        activity.onRequestPermissionsResult(2018, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        String script = lastScript(activity);
        assertTrue(script, script.contains("['cb1']({\"code\":\"1\",\"longitude\":116.4,\"latitude\":39.9})"));
    }

    /** J6h: the icon is fetched and the launcher gets the shortcut; a missing name is refused. */
    @Test
    public void addShortcutSendsTheLauncherTheIcon() throws Exception {
        // The icon response is queued before the page opens, so the download fetches it from this
        // server.
        server.enqueue(new MockResponse().setBody(new Buffer().write(png())));
        open(PAGE);
        WebView view = SlugWebActivityMethod.getWebView();
        // An empty name is refused; for this method "1" marks the refusal and "0" marks
        // acceptance.
        assertEquals("1", prompt(view, "{\"method\":\"addShortcut\",\"name\":\"\",\"imgUrl\":\"x\",\"url\":\"y\"}"));
        assertEquals("0", prompt(view, "{\"method\":\"addShortcut\",\"name\":\"Club\",\"imgUrl\":\"" + server.url("/i.png")
                + "\",\"url\":\"game://club\"}"));
        // The launcher broadcast is sent only after the icon is downloaded off the main thread, so
        // all broadcasts are scanned again every 10 ms, up to 200 times.
        Intent shortcut = null;
        for (int i = 0; i < 200 && shortcut == null; i++) {
            Thread.sleep(10);
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                // The launcher's install-shortcut action, which carries the name and the icon
                // bitmap as extras.
                if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                    shortcut = sent;
                }
            }
        }
        assertNotNull(shortcut);
        assertEquals("Club", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
    }

    /** J6d: a full-screen video goes onto the screen and hideVideoPlayer takes it off. */
    @Test
    public void videoPlayerIsPlacedAndRemoved() {
        SlugWebActivity activity = open(PAGE);
        WebView view = SlugWebActivityMethod.getWebView();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // fullScreenPlay adds the player as one extra child of the decor view, so the child count
        // is compared against this value.
        int before = decor.getChildCount();
        assertEquals("1", prompt(view, "{\"method\":\"fullScreenPlay\",\"vid\":\"v1\",\"title\":\"T\"}"));
        assertEquals(before + 1, decor.getChildCount());
        // The player's removal is posted to the main thread, so the looper is idled before
        // counting again.
        prompt(view, "{\"method\":\"hideVideoPlayer\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, decor.getChildCount());
    }

    /** J7: alert() shows the message and OK answers the page; the file chooser hands back the picked file. */
    @Test
    public void alertAndFileChooser() {
        SlugWebActivity activity = open(PAGE);
        WebView view = SlugWebActivityMethod.getWebView();
        final boolean[] confirmed = new boolean[1];
        // onJsAlert is called directly, and the dialog it shows holds the message; pressing OK and
        // idling the looper must confirm this JsResult.
        view.getWebChromeClient().onJsAlert(view, PAGE, "Saved", new JsResult() {
            public void confirm() { confirmed[0] = true; }
            public void cancel() { }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Saved", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);

        final Uri[][] picked = new Uri[1][];
        // With null file chooser params, the activity starts a chooser for a result; the result
        // intent's data URI reaches the page's callback as a one-element array.
        view.getWebChromeClient().onShowFileChooser(view, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) { picked[0] = value; }
        }, null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://files/1");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);
    }

    /** J8: a long-pressed image is saved as a JPEG in the app's pictures folder. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longPressedImageIsSaved() throws Exception {
        // The image response is queued before the page opens, so the save action downloads it from
        // this server.
        server.enqueue(new MockResponse().setBody(new Buffer().write(png())));
        SlugWebActivity activity = open(PAGE);
        WebView view = SlugWebActivityMethod.getWebView();
        android.webkit.WebView system = systemView(activity.getWindow().getDecorView());
        // An IMAGE_TYPE hit test result with the image URL is what makes the context menu offer
        // the save item.
        shadowOf(system).setHitTestResult(hit(android.webkit.WebView.HitTestResult.IMAGE_TYPE, server.url("/a.png").toString()));
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // The menu is built on an internal ContextMenuBuilder, with the SDK web view as the
        // long-pressed view and no menu info.
        activity.onCreateContextMenu(menu, view, null);
        MenuItem save = null;
        // The save item is found by its title; if it is missing, save stays null and
        // performItemAction fails.
        for (int i = 0; i < menu.size(); i++) {
            if ("存储图像".equals(menu.getItem(i).getTitle().toString())) {
                save = menu.getItem(i);
            }
        }
        menu.performItemAction(save, 0);
        // Saving runs off the main thread and ends with a toast, so the looper is idled every 10
        // ms for up to 300 rounds until one appears.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("存储图像成功", ShadowToast.getTextOfLatestToast());
        // The file lands in the IngameBrowser folder under getExternalFilesDir(null), exactly one
        // file with a .jpg name even though the source was a PNG.
        String[] saved = new File(activity.getExternalFilesDir(null), "IngameBrowser").list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].endsWith(".jpg"));
    }

    /**
     * HitTestResult has no public constructor and its setters are not part of the public SDK, so
     * reflection builds one with a chosen type and extra.
     */
    private static android.webkit.WebView.HitTestResult hit(int type, String extra) throws Exception {
        java.lang.reflect.Constructor<android.webkit.WebView.HitTestResult> c =
                android.webkit.WebView.HitTestResult.class.getDeclaredConstructor();
        c.setAccessible(true);
        android.webkit.WebView.HitTestResult result = c.newInstance();
        android.webkit.WebView.HitTestResult.class.getMethod("setType", int.class).invoke(result, type);
        android.webkit.WebView.HitTestResult.class.getMethod("setExtra", String.class).invoke(result, extra);
        return result;
    }

    /** J11: closing the web screen tells the host through its main service. */
    @Test
    public void closingTheScreenStartsTheHostNotice() {
        // Destroying right after setup runs onDestroy, which must start SlugMainService.
        Robolectric.buildActivity(SlugWebActivity.class, new Intent(RuntimeEnvironment.getApplication(), SlugWebActivity.class)
                .putExtra("url", PAGE)).setup().destroy();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SlugMainService.class.getName(), started.getComponent().getClassName());
    }
}
