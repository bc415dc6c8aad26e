package com.tencent.box.trackLite.http.request;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * One report as a GET: the report endpoint with every parameter URL-encoded in the query.
 */
public class AttaRequest {

    private static final String REPORT_URL = "http://report.example/kv";

    private final HashMap<String, String> mParams;

    public AttaRequest(HashMap<String, String> params) {
        mParams = params;
    }

    public String getRequestUrl() {
        Uri.Builder builder = Uri.parse(REPORT_URL).buildUpon();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.build().toString();
    }

    public Map<String, String> getHeader() {
        return new HashMap<>();
    }
}
