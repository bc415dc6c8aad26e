/*
 * Checks that a report batch serializes its session id, type, client version and events into the
 * expected JSON. It also checks that an accel recommend event carries the accel key with value 1,
 * and that clearing a batch blanks its user id. Event times vary between runs, so every time value
 * is replaced with 0 before comparing.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.JsonUtils2;

@RunWith(RobolectricTestRunner.class)
public class ReportBatchTest {
    @Test
    public void batchesCarrySessionTypeClientAndEvents() {
        ReportContext context = new AndroidReportContext(RuntimeEnvironment.getApplication(), "channel", "1.2", null);
        SessionInfo.setCurrentClientId("c1");
        // User u1, service s1 and status 2 fill the id block; the null config and null credit
        // leave no trace in the JSON.
        SessionInfo.update("u1", "s1", 2, null, null);
        EventFactory factory = context.getEventFactory();
        EventBatch batch = factory.createParamEvent(SessionInfo.current(), "ev", "p");
        assertEquals("{\"id\":{\"id\":\"c1\",\"userId\":\"u1\",\"serviceId\":\"s1\",\"stat\":2},\"type\":1,"
                + "\"version\":{\"number\":\"1.2\",\"channel\":\"channel\",\"osVersion\":\"\",\"androidVersion\":\"\"},"
                + "\"events\":[{\"id\":\"ev\",\"time\":0,\"paras\":[{\"value\":\"p\"}]}]}",
                new String(JsonUtils2.serializeToBytes(batch)).replaceAll("\"time\":\\d+", "\"time\":0"));
        String recommend = new String(JsonUtils2.serializeToBytes(
                factory.createAccelRecommend(SessionInfo.current(), 3, 1, true)));
        assertTrue(recommend, recommend.contains("{\"key\":\"accel\",\"value\":\"1\"}"));
        // a session without credit clears too
        batch.clear();
        assertTrue(new String(JsonUtils2.serializeToBytes(batch)).contains("\"userId\":\"\""));
    }
}
