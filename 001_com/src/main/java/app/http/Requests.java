/*
 * Provides static get and post helpers that run a JSON-typed HTTP request on the shared
 * ConfigHolder executor and hand the result to a ResponseCallback. Each call builds a RequestTask,
 * whose doInBackground performs the request through doRequest. onPostExecute, which AsyncTask runs
 * on the main thread, then calls onSuccess with the response. It calls onFailure when the
 * background step returned null after an IOException. Once a connection has been opened, it is
 * disconnected in a finally block after the response is read or the attempt fails.
 */
package app.http;

import android.os.AsyncTask;
import android.util.Log;

import app.IoUtils;
import app.Logger;
import app.task.ConfigHolder;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;

public class Requests {

    static final class RequestTask extends AsyncTask<Void, Void, HttpClient2.HttpResponse> {

        private ResponseCallback callback;
        private final String url;
        private final HttpClient2.HttpMethod method;
        private final byte[] body;
        private final List<HttpHeader> headers;

        public RequestTask(ResponseCallback callback,
                           String url, HttpClient2.HttpMethod method, byte[] body, List<HttpHeader> headers) {
            this.callback = callback;
            this.url = url;
            this.method = method;
            this.body = body;
            this.headers = headers;
        }

        /**
         * executeOnExecutor puts the task on the shared executor instead of AsyncTask's default
         * one.
         */
        private static void start(List<HttpHeader> headers, ResponseCallback callback,
                                  String url, HttpClient2.HttpMethod method, byte[] body) {
            new RequestTask(callback, url, method, body, headers).executeOnExecutor(ConfigHolder.getExecutor());
        }

        HttpClient2.HttpResponse doRequest() throws IOException {
            HttpURLConnection connection = null;
            try {
                // Every request is opened with the JSON content type, whatever the body actually
                // holds.
                connection = new HttpClient2(15000, 15000).openConnection(HttpClient2.toUrl(url),
                        method, HttpClient2.ContentType.JSON.mimeType);
                if (Logger.isLoggable("DalvolinNet")) {
                    Log.d("DalvolinNet", String.format("%s: %s", connection.getRequestMethod(),
                            connection.getURL().toString()));
                }
                if (headers != null) {
                    for (HttpHeader header : headers)
                        connection.addRequestProperty(header.name, header.value);
                }
                // A null or empty body skips output entirely, so get requests write nothing.
                // Fixed-length streaming declares the exact byte count, so a 12-byte body is sent
                // with length 12.
                if ((body != null) && (body.length > 0)) {
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(body.length);
                    OutputStream outputStream = null;
                    try {
                        outputStream = connection.getOutputStream();
                        outputStream.write(body);
                        outputStream.flush();
                    }
                    finally {
                        IoUtils.closeQuietly(outputStream);
                    }
                }
                return HttpClient2.readResponse(connection);
            }
            catch (RuntimeException e) {
                // Runtime failures raised while connecting, writing or reading are rethrown as
                // AbortException instead of propagating unchanged.
                throw new AbortException();
            }
            finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected HttpClient2.HttpResponse doInBackground(Void... params) {
            try {
                return doRequest();
            }
            catch (IOException e) {
                // Null is the failure signal that onPostExecute turns into onFailure.
                return null;
            }
        }

        @Override
        protected void onPostExecute(HttpClient2.HttpResponse response) {
            if (response != null) {
                this.callback.onSuccess(response);
            }
            else {
                this.callback.onFailure();
            }
        }
    }

    public static void get(List<HttpHeader> headers, ResponseCallback callback, String url) {
        RequestTask.start(headers, callback, url, HttpClient2.HttpMethod.GET, null);
    }

    public static void post(List<HttpHeader> headers, ResponseCallback callback, String url, byte[] body) {
        RequestTask.start(headers, callback, url, HttpClient2.HttpMethod.POST, body);
    }

}
