/*
 * Checks the privacy layer: a content provider keeps device values by key, and the identifier
 * getters read a value once and then serve the stored one. An app meta-data switch makes the
 * getters pass real values through, and the user agent gains the device brand. Every test starts
 * from emptied static caches and a freshly created provider, since those statics would otherwise
 * carry values from one test into the next.
 */
package com.evrerex.systemcall;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    private Context context;

    @Before
    public void setUp() {
        // The caches are reset by reflection, so a model or MAC cached by an earlier test is not
        // served here.
        ReflectionHelpers.setStaticField(PrivacyUtils.class, "modelCache", "");
        ReflectionHelpers.setStaticField(PrivacyUtils.class, "macAddressCache", "");
        SettingsHelper.android_id = "";
        // The switch is static, so without this reset a test that turned it on would leave caching
        // off for every later test.
        PrivacyUtils.disablePrivacy = false;
        // as the device starts the app: the provider is created, and it hands the SDK its context
        Robolectric.setupContentProvider(PrivacyContentProvider.class, "com.tencent.pubgmhd");
        context = RuntimeEnvironment.getApplication();
    }

    /** J1: values are kept by key; a delete names its key in the uri. */
    @Test
    public void providerKeepsAndDeletesValues() {
        PrivacyContentProvider.insertValue(context, "model", "P9");
        PrivacyContentProvider.insertValue(context, "brand", "B");
        assertEquals("P9", PrivacyContentProvider.queryValue(context, "model", "none"));
        // A multi-key query gives one row with one column per key in the order asked; a key never
        // stored, here mac, reads as null.
        android.database.Cursor both = PrivacyContentProvider.queryCursor(context, "brand", "mac", "model");
        both.moveToFirst();
        assertEquals("B null P9", both.getString(0) + " " + both.getString(1) + " " + both.getString(2));
        // The key to delete travels as the key query parameter of the provider uri; selection and
        // arguments are null.
        context.getContentResolver().delete(android.net.Uri.parse("content://com.tencent.pubgmhd?key=model"), null, null);
        assertEquals("none", PrivacyContentProvider.queryValue(context, "model", "none"));
        // a null value removes the key
        PrivacyContentProvider.insertValue(context, "brand", null);
        assertEquals("none", PrivacyContentProvider.queryValue(context, "brand", "none"));
    }

    /** J2: identifiers are read once, then served from the cache; the device id is never read. */
    @Test
    public void gettersServeCachedIdentifiers() {
        // Once the helper reads android_id from secure settings, the same value is also found in
        // the provider under that key.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "id1");
        assertEquals("id1", SettingsHelper.getSettingString(context.getContentResolver(), "android_id"));
        assertEquals("id1", PrivacyContentProvider.queryValue(context, "android_id", null));
        // A setting that was never written comes back as an empty string, not null.
        assertEquals("", SettingsHelper.getSettingString(context.getContentResolver(), "bluetooth_name"));

        PrivacyContentProvider.insertValue(context, "model", "M1");
        assertEquals("M1", PrivacyUtils.getModel());
        assertEquals("02:00:00:00:00:00", PrivacyUtils.getMacAddress(null));
        assertEquals("", PrivacyUtils.getDeviceId(null));
    }

    /** The app's "<package>-privacy" meta-data turns the cache off: the real values pass through. */
    @Test
    public void privacySwitchPassesTheRealValues() {
        PrivacyContentProvider.insertValue(context, "model", "M1");
        context.getApplicationInfo().metaData = new android.os.Bundle();
        context.getApplicationInfo().metaData.putBoolean(context.getPackageName() + "-privacy", true);
        // setContext must run after the bundle is filled, since the flag is set only in that
        // bundle; the stored "M1" is then ignored and Build.MODEL returned.
        PrivacyUtils.setContext(context);
        assertEquals(android.os.Build.MODEL, PrivacyUtils.getModel());
        // With the switch on, the setting written to the system table comes back as written,
        // unlike the empty result in the cached case.
        Settings.System.putString(context.getContentResolver(), "bluetooth_name", "pad");
        assertEquals("pad", SettingsHelper.getSettingString(context.getContentResolver(), "bluetooth_name"));
    }

    /** J3: the detected brand goes into the user agent once and is cached. */
    @Test
    public void userAgentGetsTheBrandOnce() {
        // The manufacturer is set in mixed case and shows up upper-cased both in the user agent
        // and in the stored brand.
        ShadowBuild.setManufacturer("Xiaomi");
        WebSettings settings = new WebView(context).getSettings();
        PrivacyUtils.setUserAgent(settings, "UA");
        assertEquals("UA mobileBrand/XIAOMI", settings.getUserAgentString());
        assertEquals("XIAOMI", PrivacyContentProvider.queryValue(context, "brand", null));
        // Passing the already extended string back in must not add the brand a second time.
        PrivacyUtils.setUserAgent(settings, settings.getUserAgentString());
        assertEquals("UA mobileBrand/XIAOMI", settings.getUserAgentString());
    }

    /** J3 in a process whose provider has not handed over its context: the brand still goes into the user agent. */
    @Test
    public void userAgentGetsTheBrandWithoutTheProvidersContext() {
        // Nulling appContext after setUp undoes what the provider handed over, so setUserAgent has
        // to manage without it.
        ReflectionHelpers.setStaticField(PrivacyUtils.class, "appContext", null);
        ShadowBuild.setManufacturer("Xiaomi");
        WebSettings settings = new WebView(context).getSettings();
        PrivacyUtils.setUserAgent(settings, "UA");
        assertEquals("UA mobileBrand/XIAOMI", settings.getUserAgentString());
    }
}
