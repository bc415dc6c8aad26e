package com.tencent.slugsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.slugsdk.newest.webview.SlugWebActivityMethod;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebView;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlugWebActivityTest {
    private static SlugWebActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlugWebActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(SlugWebActivity.class, intent).setup().get();
    }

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

    private static String prompt(WebView view, String message) {
        final String[] answer = new String[1];
        view.getWebChromeClient().onJsPrompt(view, view.getUrl(), message, "", new JsPromptResult() {
            public void confirm(String result) { answer[0] = result; }
            public void confirm() { }
            public void cancel() { }
        });
        return answer[0];
    }

    /** J4: the screen loads the page in its web view. */
    @Test
    public void screenLoadsThePage() {
        SlugWebActivity activity = open("https://page.example/index.html");
        android.webkit.WebView view = systemView(activity.getWindow().getDecorView());
        assertEquals("https://page.example/index.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void emptyUrlFinishes() {
        assertTrue(open("").isFinishing());
    }

    /** J6: the page's prompt() bridge answers; encrypt is RSA with the page's public key. */
    @Test
    public void promptBridgeAnswersAndEncryptsWithRsa() throws Exception {
        open("https://page.example/index.html");
        WebView view = SlugWebActivityMethod.getWebView();
        assertEquals("1", prompt(view, "{\"method\":\"isAndroid\"}"));

        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String secret = prompt(view, "{\"method\":\"encrypt\",\"data\":\"hello\",\"key\":\"" + key + "\"}");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        assertEquals("hello", new String(cipher.doFinal(Base64.decode(secret, Base64.DEFAULT)), "UTF-8"));
    }
}
