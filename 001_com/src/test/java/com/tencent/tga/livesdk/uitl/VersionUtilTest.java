/*
 * Checks that reportInitStatus sends a record with a fixed key and a "|"-separated value holding
 * the game version, the stage and the message, reading it back from the "ReportFailHttpProxy" log
 * tag.
 */
package com.tencent.tga.livesdk.uitl;

import static org.junit.Assert.assertEquals;

import com.tencent.tga.livesdk.PluginAccountBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VersionUtilTest {
    @Test
    public void initStatusReportCarriesGameVersionKeyAndMessage() throws Exception {
        PluginAccountBean bean = new PluginAccountBean();
        bean.gameVersion = "1.0";
        VersionUtil.reportInitStatus(RuntimeEnvironment.getApplication(), "init", "ok", bean);
        String sent = ShadowLog.getLogsForTag("ReportFailHttpProxy").get(0).msg;
        // The logged text has a prefix before the JSON, so parsing starts at the first brace;
        // fields 3, 6 and 7 of the value hold the version, stage and message.
        JSONObject record = new JSONObject(sent.substring(sent.indexOf('{')));
        assertEquals("InitStatus_hpjy", record.getString("key"));
        String[] value = record.getString("value").split("\\|");
        assertEquals("1.0 init ok", value[3] + " " + value[6] + " " + value[7]);
    }
}
