/*
 * Checks MyWebview, the web overlay laid over the GameActivity's decor view: where it sits, what
 * it loads, its user agent and how its WebViewClient routes links. setUp loads the native
 * libraries and registers PrivacyContentProvider before the activity is built, then makes a fresh
 * overlay. Both tests find the overlay's WebView as the decor FrameLayout's last child, so
 * setWebview must have run before that lookup.
 */
package com.tencent.tmgp.pubgmhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import com.evrerex.systemcall.PrivacyContentProvider;
import com.evrivel.ue4.GameActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyWebviewTest {
    private GameActivity game;
    private MyWebview overlay;

    @Before
    public void setUp() {
        // Natives load first; the activity and overlay built below expect them.
        host.Start.loadNatives();
        // The privacy provider is registered under the package's authority before the activity
        // starts.
        Robolectric.setupContentProvider(PrivacyContentProvider.class, "com.tencent.pubgmhd");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        overlay = new MyWebview(game);
    }

    /** J4: the overlay sits over the game at the engine's place and loads the page; native: links
     *  and finished loads go to the engine, other links load in the overlay. */
    @Test
    public void overlayShowsThePageOverTheGame() {
        // The arguments are width, height, left and top, as the layout check below reads them.
        overlay.setWebview(600, 400, 20, 30);
        overlay.openUrl("file:///tmp/page.html");
        FrameLayout decor = (FrameLayout) game.getWindow().getDecorView();
        // The overlay is added last, so it sits above the game.
        WebView web = (WebView) decor.getChildAt(decor.getChildCount() - 1);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) web.getLayoutParams();
        assertEquals("600x400+20+30", place.width + "x" + place.height + "+" + place.leftMargin + "+" + place.topMargin);
        // The wrapped view from getView() is the one that records the loaded URL.
        assertEquals("file:///tmp/page.html", shadowOf(web.getView()).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().contains(" mobileBrand/"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "native://close"));
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://a.example/next.html"));
        // Runs the finished-load path that reports to the engine; nothing is asserted on it.
        web.getWebViewClient().onPageFinished(web, "file:///tmp/page.html");

        overlay.destroy();
        // -1 shows the view was taken out of the decor.
        assertEquals(-1, decor.indexOfChild(web));
    }

    /** App links leave as browsable intents that name no component; script before the view is ignored. */
    @Test
    public void appLinksGoToTheSystem() {
        // Called before any view exists; it must not throw.
        overlay.C2J("document.title");
        overlay.setWebview(10, 10, 0, 0);
        FrameLayout decor = (FrameLayout) game.getWindow().getDecorView();
        WebView web = (WebView) decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web,
                "weixin://dl/x#Intent;component=com.other/.Evil;end"));
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertTrue(sent.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The link's component is dropped, so the system picks the handler.
        assertNull(sent.getComponent());
    }
}
