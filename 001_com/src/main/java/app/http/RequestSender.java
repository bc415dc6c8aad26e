/*
 * Runs an HTTP request on a background executor and reports the outcome to an AccelSender through
 * onHttpResponse. send wraps the request data in a RequestRunnable and hands it to
 * ConfigHolder.execute. run first checks the URL and method name, then resolves the method through
 * MethodLookup. It then applies headers parsed from a JSON object string and picks a bodyless or
 * body-carrying call on HttpClient2. Results reach the client through deliver as the HTTP status,
 * or as -2 for a missing or unknown URL or method and -1 for an I/O failure.
 */
package app.http;

import android.text.TextUtils;
import android.util.JsonReader;

import app.IoUtils;
import app.accel.AccelSender;
import app.task.ConfigHolder;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;

/**
 * 直接使用 {@link HttpURLConnection} 发送请求
 */
public class RequestSender {
    private final int callbackId;
    private final AccelSender client;

    public RequestSender(AccelSender client,
                         int callbackId) {
        this.client = client;
        this.callbackId = callbackId;
    }

    /**
     * A null body is reported as an empty string, so the client is not handed null for the text.
     * Otherwise the bytes are decoded with the platform default charset.
     */
    private void deliver(int callbackId, int status, byte[] body) {
        client.onHttpResponse(callbackId, status, (body == null) ? "" : new String(body));
    }

    /**
     * Returns at once. The callback fires later, on whichever thread the executor runs the task
     * on.
     */
    public void send (int callbackId,
                      String url,
                      String method,
                      byte[] entity,
                      String additionalHeaders) {
        ConfigHolder.execute(new RequestRunnable(callbackId, url, method, entity, additionalHeaders));
    }

    static class MethodLookup {
        private static final String[] METHOD_NAMES = {
                "GET", "POST", "PUT", "DELETE"
        };

        private static final HttpClient2.HttpMethod[] METHODS = {
                HttpClient2.HttpMethod.GET, HttpClient2.HttpMethod.POST,
                HttpClient2.HttpMethod.PUT, HttpClient2.HttpMethod.DELETE
        };

        /**
         * Matches case-insensitively against the two parallel arrays, so "post" hits index 1 and
         * yields POST. A name outside the four, such as "PATCH", returns null. The name must not
         * be null, which run ensures with its empty check first.
         */
        static HttpClient2.HttpMethod fromName(String methodName) {
            final int count = METHOD_NAMES.length;
            for (int i = 0; i < count; ++i) {
                if (METHOD_NAMES[i].compareToIgnoreCase(methodName) == 0) {
                    return METHODS[i];
                }
            }
            return null;
        }
    }

    private class RequestRunnable implements Runnable {
        private final int callbackId;
        private final String url;
        private final String method;
        private final byte[] body;
        private final String headers;

        RequestRunnable(int callbackId,
                        String url,
                        String method,
                        byte[] body,
                        String headers) {
            this.callbackId = callbackId;
            this.url = url;
            this.method = method;
            this.body = body;
            this.headers = headers;
        }

        private HttpClient2.HttpResponse execute(HttpClient2.HttpMethod method)
                throws IOException {
            HttpClient2 client = new HttpClient2(15000, 15000);
            HttpURLConnection connection = client.openConnection(HttpClient2.toUrl(url),
                    method, null);
            applyHeaders(connection, headers);
            final HttpClient2.HttpResponse response;
            // GET and DELETE go out without a body, while POST and PUT send the stored body.
            switch (method) {
                case GET:
                case DELETE:
                    response = HttpClient2.executeNoBody(connection);
                    break;
                default:
                    response = HttpClient2.executeWithBody(connection, body);
                    break;
            }
            return response;
        }

        /**
         * Expects a flat JSON object such as {"Accept":"text/plain"}, and each member is added as
         * a request property. Malformed JSON raises an IOException, which run reports as -1.
         */
        private void applyHeaders(HttpURLConnection connection, String additionalHeaders)
                throws IOException {
            if (TextUtils.isEmpty(additionalHeaders))
                return;
            JsonReader reader = new JsonReader(new StringReader(additionalHeaders));
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    connection.addRequestProperty(reader.nextName(), reader.nextString());
                }
                reader.endObject();
            }
            finally {
                IoUtils.closeQuietly(reader);
            }
        }

        @Override
        public void run() {
            // Checked before the lookup so fromName is never given a null name.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(method)) {
                deliver(callbackId, -2, null);
                return;
            }
            final HttpClient2.HttpMethod methodId = MethodLookup.fromName(method);
            if (methodId == null) {
                deliver(callbackId, -2, null);
                return;
            }
            try {
                final HttpClient2.HttpResponse response = execute(methodId);
                deliver(callbackId, response.status, response.body);
            }
            catch (IOException e) {
                deliver(callbackId, -1, null);
            }
        }
    }
}
