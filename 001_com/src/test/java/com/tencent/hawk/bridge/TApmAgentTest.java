/*
 * Calls TApmAgent's static entry points as an engine would and reads back, from the HawkAgent log
 * tag, the calls that reach the APM core. setUp clears the cached activity and sets game type 1,
 * so each test finds its activity afresh. One test names a class and static method to find the
 * activity; another sets UnityPlayer.currentActivity with game type 2; the third provides none.
 */
package com.tencent.hawk.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evrivel.ue4.GameActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's calls on the APM bridge; the APM core stand-in logs what reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class TApmAgentTest {
    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(TApmAgent.class, "localActivity", null);
        TApmAgent.setGameType(1);
    }

    /**
     * Idles the main looper first, since calls may be posted there, then lists the HawkAgent
     * messages in the order logged.
     */
    private static List<String> core() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HawkAgent")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void initFindsTheEngineActivityByTheNamedMethod() {
        Robolectric.buildActivity(GameActivity.class).setup();
        // The activity is built first so that the named method on GameActivity has one to return.
        TApmAgent.setContextInfo(GameActivity.class.getName(), "getActivity");
        TApmAgent.initHawk("NV", "R1", "3.2");
        assertEquals("[init NV R1 3.2]", core().toString());
    }

    @Test
    public void markersGoToTheCoreAndEmptyNamesAreDropped() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        TApmAgent.setGameType(2);
        TApmAgent.beginTag("fight");
        TApmAgent.endTag();
        // markLevelLoad with an empty name, like setUserId with an empty id below, is expected not
        // to reach the core.
        TApmAgent.markLevelLoad("", 0);
        TApmAgent.markLevelLoad("level1", 1);
        TApmAgent.markLevelLoadCompleted();
        TApmAgent.setUserId("");
        TApmAgent.setUserId("u1");
        TApmAgent.postNTL(30, 60);
        TApmAgent.markLevelFin();
        // Cleared so the static does not carry this activity into other tests.
        UnityPlayer.currentActivity = null;
        assertEquals("[beginTag fight, endTag, markLevelLoad level1 1 , markLevelLoadCompleted, setUserId u1, "
                + "postNTL 30 60, markLevelFin]", core().toString());
    }

    @Test
    public void withoutAnEngineActivityInitStops() {
        // No activity is available here, so initialization stops before the core and logs the
        // message checked under the TApm tag.
        TApmAgent.initHawk("NV", "R1", "3.2");
        assertEquals("[]", core().toString());
        assertEquals("Context is null. tapm initialize terminated.",
                ShadowLog.getLogsForTag("TApm").get(ShadowLog.getLogsForTag("TApm").size() - 1).msg);
    }
}
