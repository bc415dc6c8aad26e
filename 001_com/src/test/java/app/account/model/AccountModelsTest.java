/*
 * Robolectric tests for the account models. They cover parsing of token and short-id JSON, quota
 * formatting, device info serialization, user config flags, timed snapshots and a state callback
 * that fires once. The parsers return null instead of throwing on missing fields or bad JSON, and
 * the asserts rely on that.
 */
package app.account.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.JsonReader;

import com.dalvolin.common.intf.UserInfo;
import com.dalvolin.common.intf.XunyouUserStateCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountModelsTest {
    @Test
    public void serverJsonIsParsed() {
        AccessToken token = AccessToken.parse("{\"access_token\":\"t1\",\"expires_in\":7200}");
        assertEquals("t1 7200", token.accessToken + " " + token.expiresIn);
        // An empty access token is treated like a missing one, and text that is not JSON also
        // yields null.
        assertNull(AccessToken.parse("{\"access_token\":\"\"}"));
        assertNull(AccessToken.parse("not json"));
        ShortIdInfo info = ShortIdInfo.parse("{\"shortId\":\"s\",\"status\":2,\"expiredTime\":\"2030-01-01\"}");
        // A missing vvipExpiredTime becomes an empty string, hence the trailing space. Without
        // status and expiredTime, the whole parse returns null.
        assertEquals("s 2 2030-01-01 ", info.shortId + " " + info.status + " " + info.expiredTime + " " + info.vvipExpiredTime);
        assertNull(ShortIdInfo.parse("{\"shortId\":\"s\"}"));
        // Keys are trimmed, so " qos " becomes qos; the empty key and the unknown key other are
        // dropped. formatQuota joins the name, the passed 1000 and the value with colons, ends
        // each entry with a comma, and turns a null quota into an empty string.
        AccelerationQuota quota = AccelerationQuota.fromJson(new JsonReader(new StringReader(
                "{\"backbone\":30,\" qos \":5,\"\":1,\"other\":9}")));
        assertEquals("backbone:1000:30,qos:1000:5,", AccelerationQuota.formatQuota(quota, 1000));
        assertEquals("", AccelerationQuota.formatQuota(null, 1000));
        // no MTK chip under Robolectric: no device id or chip type
        assertEquals("{\"productId\":\"p\",\"num\":2,\"phoneModel\":\"\"}",
                new String(app.util.JsonUtils2.serializeToBytes(new DeviceInfo("p", 2))));
    }

    @Test
    public void userConfigFlagsAndSnapshots() {
        // "111" is read as three flags. Clearing the second one gives 101, and the returned
        // config's secondFlag is false. A two-character string is rejected with null.
        UserConfig config = UserConfig.create("111");
        assertEquals("101 false", config.withSecondFlag(false) + " " + config.withSecondFlag(false).secondFlag);
        assertNull(UserConfig.create("11"));
        // Saved at 1000 ms with 60 s left and read at 16500 ms: 15.5 s have passed, which leaves
        // 44 whole seconds. A snapshot saved at time 0 reads back as null.
        byte[] bytes = SnapshotCodec.toBytes(new TimedRecord(60), 1000L);
        assertEquals(44, SnapshotCodec.fromBytes(16500L, bytes).remainingSeconds);
        assertNull(SnapshotCodec.fromBytes(16500L, SnapshotCodec.toBytes(new TimedRecord(60), 0L)));
    }

    @Test
    public void userStateCallbackFiresOnce() {
        final List<String> calls = new ArrayList<>();
        UserStateNotifier notifier = new UserStateNotifier();
        int id = notifier.register(new UserInfo(), new XunyouUserStateCallback() {
            @Override
            public void onXunyouUserState(UserInfo userInfo, Object tag, int loginState, int subState, String expiredTimestr) {
                calls.add(tag + " " + loginState + " " + subState + " " + expiredTimestr);
            }
        }, "tag");
        // Only the first notification for this id reaches the callback; the second one is ignored.
        notifier.notifyState(id, 1, 2, "2030");
        notifier.notifyState(id, 3, 4, "2031");
        assertEquals("[tag 1 2 2030]", calls.toString());
    }
}
