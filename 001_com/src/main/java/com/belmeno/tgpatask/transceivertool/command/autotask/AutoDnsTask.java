/*
 * Finds the device's local DNS with the server's help. The domain in TransceiverManager.randomUrl
 * is sent, Base64-encoded, to enq/probe_redis on the configured host. The "ldns" field of the JSON
 * answer is stored in the shared localDns4, which CommonReq later sends as local_dns.
 */
package com.belmeno.tgpatask.transceivertool.command.autotask;

import android.util.Base64;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.command.ProbeCommandTask;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.util.HttpUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * After the random domain was resolved, asks the server which local DNS asked it for that domain
 * (enq/probe_redis, as the LDNS local task does) and keeps that DNS address ("ldns" in the answer)
 * as the device's local DNS.
 */
public class AutoDnsTask extends ProbeCommandTask {

    public AutoDnsTask(String name, long taskId, String type, Map<String, String> msg, String taskScene) {
        super(name, taskId, type, msg, taskScene);
    }

    @Override
    public boolean checkParamValid() {
        // randomUrl must be set before this task runs, because probe builds its query from it.
        return TransceiverManager.getInstance().randomUrl != null;
    }

    @Override
    protected int probe() throws Exception {
        TransceiverManager manager = TransceiverManager.getInstance();
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setmConnectTimeout(3000);
        httpUtil.setmReadTimeout(3000);
        // NO_WRAP keeps the encoded domain on one line; a line break would corrupt the URL.
        String response = httpUtil.get(String.format("https://%s/%s?domain=%s", manager.getBaseConfig().getHost(),
                "enq/probe_redis", Base64.encodeToString(manager.randomUrl.getBytes(), Base64.NO_WRAP)));
        // When get returns null, the task gets -6 and ends FAILED without an exception.
        if (response == null) {
            return ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
        }
        result.put("response", response);
        // A missing field and an empty one both read as "" and give -7. A body that is not JSON
        // throws, and executeTask reports -17.
        String ldns = new JSONObject(response).optString("ldns", "");
        if (ldns.isEmpty()) {
            return ErrorCode.ERROR_HTTP_RESP_INVALID.getKey();
        }
        manager.localDns4 = ldns;
        result.put("ldns", ldns);
        return ErrorCode.SUCCESS.getKey();
    }
}
