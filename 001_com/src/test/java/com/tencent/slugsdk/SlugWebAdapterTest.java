/*
 * Tests SlugWebAdapter.openIngameCommunityByUrl. When the URL's host holds a dot it starts
 * SlugWebActivity; when it has none, the host is taken as an appid and SlugMiniProgramActivity is
 * started. The login comes from MSDKLogin's static login result, which one test sets and the
 * @After method clears so no login leaks into other tests.
 */
package com.tencent.slugsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syrotro.gcloud.msdk.api.login.MSDKLogin;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.slugsdk.minprogram.SlugMiniProgramActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlugWebAdapterTest {
    @After
    public void logOut() {
        // Clearing the static login result keeps later tests in the state with nobody logged in.
        MSDKLogin.setLoginRet(null);
    }

    /** J3: a page opens the web screen; nobody is logged in, so the URL stays and the openid is empty. */
    @Test
    public void pageUrlOpensTheWebScreen() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Platform 1 and both app ids are given; the URL's query "x=1" is passed on as
        // openPageInitParams, and the openid is an empty string, not null, when nobody is logged
        // in.
        SlugWebAdapter.openIngameCommunityByUrl(game, "https://page.example/a?x=1", 1, "qq1", "wx1");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(SlugWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://page.example/a?x=1", started.getStringExtra("url"));
        assertEquals("", started.getStringExtra("openid"));
        assertEquals("x=1", started.getStringExtra("openPageInitParams"));
        assertTrue(started.getBooleanExtra("openIngame", false));
    }

    /** A host without a dot is a mini program's appid; a login's openid and channel go along. */
    @Test
    public void appidHostOpensTheMiniProgramWithTheLogin() {
        MSDKLoginRet ret = new MSDKLoginRet();
        // retCode 0 marks the login as successful, so its openid "OPEN1" is sent as an extra and
        // appended to the URL as openid=OPEN1.
        ret.retCode = 0;
        ret.openID = "OPEN1";
        ret.channel = "QQ";
        MSDKLogin.setLoginRet(ret);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SlugWebAdapter.openIngameCommunityByUrl(game, "https://app123/pages/index", 2, "qq1", "wx1");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(SlugMiniProgramActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("OPEN1", started.getStringExtra("openid"));
        // The platform argument passes through unchanged as the int extra, here 2.
        assertEquals(2, started.getIntExtra("platform", 0));
        assertTrue(started.getStringExtra("url").contains("openid=OPEN1"));
    }

    /** Both app ids are required. */
    @Test
    public void missingAppIdOpensNothing() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty second app id is enough to start nothing at all.
        SlugWebAdapter.openIngameCommunityByUrl(game, "https://page.example/a", 1, "qq1", "");
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
