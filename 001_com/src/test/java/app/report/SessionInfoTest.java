/*
 * Tests the static current session. update and per-user config feed snapshots, and a snapshot
 * survives a Parcel round trip. Resetting for a new user keeps the client id and drops the other
 * fields, and clearing a snapshot blanks its strings without touching the stored credit.
 */
package app.report;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionInfoTest {
    @Test
    public void sessionSnapshotsFollowTheCurrentUser() {
        SessionInfo.setCurrentClientId("c1");
        // The config passed to update is replaced by setConfigForUser for the same user; the entry
        // set for u2 does not apply.
        SessionInfo.update("u1", "s1", 2, "ignored", new Span(10, 5, 1, "x"));
        SessionInfo.setConfigForUser("u2", "other");
        SessionInfo.setConfigForUser("u1", "cfg");
        SessionInfo snapshot = SessionInfo.current();
        assertEquals("[clientId=c1, userId=u1, serviceId=s1, userStatus=2, config=cfg]", snapshot.toString());
        Parcel parcel = Parcel.obtain();
        snapshot.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading, because writing left the position at
        // the end.
        parcel.setDataPosition(0);
        assertEquals(snapshot, SessionInfo.CREATOR.createFromParcel(parcel));
        SessionInfo.resetForUser("u3");
        SessionInfo fresh = SessionInfo.current();
        // Client id c1 survives the reset, while the other fields fall back to null and 0.
        assertEquals("[clientId=c1, userId=u3, serviceId=null, userStatus=0, config=null]", fresh.toString());
        // a snapshot without credit clears without failing
        fresh.clear();
        assertEquals("[clientId=c1, userId=, serviceId=, userStatus=0, config=]", fresh.toString());
    }

    @Test
    public void clearingASnapshotKeepsTheSessionCredit() {
        SessionInfo.update("u1", "s1", 2, null, new Span(10, 5, 1, "x"));
        SessionInfo.current().clear();
        assertEquals(new Span(10, 5, 1, "x"), SessionInfo.getCurrentCredit());
    }
}
