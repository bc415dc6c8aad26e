/*
 * Times one HTTP GET in two stages: until the status code arrives, then until the body is fully
 * read. The body's bytes are counted but not kept.
 */
package com.belmeno.tgpatask.transceivertool.command.detectnet;

import com.belmeno.tgpatask.transceivertool.command.ProbeCommandTask;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP dial test: GETs msg "url" within "timeout" ms (default 5000) and reports the status, the
 * time to the first byte, the total time and the size of the body.
 */
public class HttpBoceTask extends ProbeCommandTask {

    public HttpBoceTask(String name, long taskId, String type, Map<String, String> msg, String taskScene) {
        super(name, taskId, type, msg, taskScene);
    }

    @Override
    public boolean checkParamValid() {
        String url = data.get("url");
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    @Override
    protected int probe() throws Exception {
        long start = System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(data.get("url")).openConnection();
        // One value serves as both the connect timeout and the per-read timeout, so with 5000 the
        // whole request can take longer than 5000 ms.
        conn.setConnectTimeout(intParam("timeout", 5000));
        conn.setReadTimeout(intParam("timeout", 5000));
        try {
            // This call connects and reads the headers, so first_byte_time covers everything up to
            // the status line.
            int code = conn.getResponseCode();
            result.put("http_code", String.valueOf(code));
            result.put("first_byte_time", String.valueOf(System.currentTimeMillis() - start));
            long size = 0;
            // For codes from 400 up the body is on the error stream. That stream may be null, and
            // size then stays 0.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    size += len;
                }
                in.close();
            }
            result.put("size", String.valueOf(size));
            result.put("total_time", String.valueOf(System.currentTimeMillis() - start));
            // A 404, for example, still fills every key but returns -7, so the task ends FAILED.
            return code < 400 ? ErrorCode.SUCCESS.getKey() : ErrorCode.ERROR_HTTP_RESP_INVALID.getKey();
        } finally {
            // Also runs when an exception is thrown, so a failed read still releases the
            // connection.
            conn.disconnect();
        }
    }
}
