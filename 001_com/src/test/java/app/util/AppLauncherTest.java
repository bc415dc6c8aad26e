/*
 * Registers a launcher activity for another package in Robolectric's package manager. It then
 * checks that launchPackage starts exactly that activity, and that it returns false for a package
 * that is not installed or for an empty name.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {
    @Test
    public void launchesAnInstalledAppAndRefusesOthers() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName main = new ComponentName("com.other.game", "com.other.game.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        // The MAIN action together with the LAUNCHER category marks the activity as the package's
        // entry point.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        assertTrue(AppLauncher.launchPackage(app, "com.other.game"));
        // The shadow application records started intents, so the next one shows which component
        // was launched.
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        assertFalse(AppLauncher.launchPackage(app, "com.not.installed"));
        assertFalse(AppLauncher.launchPackage(app, ""));
    }
}
