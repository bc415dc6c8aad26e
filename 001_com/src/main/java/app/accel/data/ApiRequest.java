/*
 * Builds and sends one HTTP API call on an executor thread, retries on failure and hands the
 * outcome to a subclass hook. A subclass supplies the path and retry count, and may change the URL
 * scheme or turn off authorization. execute posts a RequestTask. Its fetch builds the URL from the
 * configured endpoint, calls doRequest in a loop with doubling waits, and passes the last Result
 * to onResult. The credentials are sent as headers on every attempt. Errors are not thrown; they
 * become a Result with a null response.
 */
package app.accel.data;

import android.os.SystemClock;
import android.text.TextUtils;

import app.accel.IoUtils;
import app.accel.Logger;
import app.http.HttpClient2;
import app.http.Signer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Executor;

public abstract class ApiRequest {

    public static class DefaultServerConfig extends ServerConfig {

        /**
         * Substitutes the HR node when no endpoint is given. It also writes appId into the static
         * ApiConfig.appId, so each construction changes a value that every reader of ApiConfig
         * sees.
         */
        public DefaultServerConfig(String appId, String appSecret, AccelNode endpoint, Signer signer) {
            super(appId, appSecret, orDefaultEndpoint(endpoint), signer);
            ApiConfig.appId = appId;
        }

        private static AccelNode orDefaultEndpoint(AccelNode endpoint) {
            return endpoint != null ? endpoint : HostConfig.createNode(HostConfig.NodeType.HR);
        }
    }

    public static class Credentials {

        public final String userId;
        public final String authToken;
        public final String accessToken;

        public Credentials(String userId, String authToken) {
            this(userId, authToken, null);
        }

        public Credentials(String userId, String authToken, String accessToken) {
            this.userId = userId;
            this.authToken = authToken;
            this.accessToken = accessToken;
        }

        /**
         * Two instances are equal when userId, authToken and accessToken each match, with
         * IoUtils.equal comparing fields that may be null.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (o == this) {
                return true;
            }
            if (!(o instanceof Credentials)) {
                return false;
            }
            Credentials that = (Credentials) o;
            return IoUtils.equal(this.userId, that.userId)
                    && IoUtils.equal(this.authToken, that.authToken)
                    && IoUtils.equal(this.accessToken, that.accessToken);
        }
    }

    /**
     * Pairs the opened connection with the response. Either may be null, because doRequest catches
     * the errors from opening and sending.
     */
    public static class Result {

        public final HttpURLConnection connection;
        public final HttpClient2.HttpResponse response;

        public Result(HttpURLConnection connection, HttpClient2.HttpResponse response) {
            this.connection = connection;
            this.response = response;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "response=" + response +
                    '}';
        }
    }

    protected final DefaultServerConfig config;
    protected final Credentials credentials;
    private final HttpClient2.HttpMethod method;
    private final byte[] body;

    protected ApiRequest(DefaultServerConfig config, Credentials credentials, HttpClient2.HttpMethod method, byte[] body) {
        this.config = config;
        this.credentials = credentials;
        this.method = method;
        this.body = body;
    }

    /**
     * Skips null or empty values, so an absent userId or accessToken adds no header at all.
     */
    private static void setHeaderIfPresent(URLConnection connection, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            connection.setRequestProperty(key, value);
        }
    }

    /**
     * Uses URL(protocol, host, port, file). getHost supplies the scheme, which is the endpoint's
     * protocol by default, while the address and port come from the configured node.
     */
    private URL buildUrl() throws MalformedURLException {
        String host = this.getHost();
        AccelNode node = this.config.endpoint;
        return new URL(
                host,
                node.address,
                node.port,
                this.getPath()
        );
    }

    private Result doRequest(URL url) {
        // Open connection
        HttpClient2.HttpResponse response = null;
        HttpURLConnection connection = null;
        try {
            connection = new HttpClient2(15000, 15000)
                    .open(url, method, HttpClient2.ContentType.JSON.value);

            // The bearer header is added only when the subclass allows authorization and the token
            // is non-empty; the log line masks the token value.
            if (this.shouldAuthorize()) {
                if (!TextUtils.isEmpty(credentials.authToken)) {
                    connection.addRequestProperty("Authorization", "Bearer " + credentials.authToken);
                    Logger.debug("ExampleNet", String.format("Try HTTP request (%s): Authorization=%s", method, "***"));
                }
            }
            setHeaderIfPresent(connection, "userId", credentials.userId);
            setHeaderIfPresent(connection, "accessToken", credentials.accessToken);
            // Do request
            switch (method) {
                // GET and DELETE go through HttpClient2.get and send no body; every other method
                // posts body.
                case GET:
                case DELETE:
                    response = HttpClient2.get(connection);
                    break;
                default:
                    response = HttpClient2.post(connection, body);
                    break;
            }
        } catch (IOException | RuntimeException ignored) {
        }
        // After a caught IOException or RuntimeException, response is still null, and fetch treats
        // that as a retryable failure.
        return new Result(connection, response);
    }

    /**
     * Runs asynchronously, so onResult is called on the executor's thread rather than the
     * caller's.
     */
    public void execute(Executor executor) {
        executor.execute(new RequestTask());
    }

    /**
     * The number of extra attempts after the first one; zero or a negative value means exactly one
     * attempt.
     */
    protected abstract int getRetryCount();

    protected String getHost() {
        return this.config.endpoint.protocol;
    }

    protected abstract String getPath();

    /**
     * 子类覆盖本方法，返回false表示不需要鉴权
     */
    protected boolean shouldAuthorize() {
        return true;
    }

    /**
     * Does nothing by default. It receives null when buildUrl fails.
     */
    protected void onResult(Result result) {
    }

    private class RequestTask implements Runnable {

        private Result fetch() {
            URL url;
            try {
                url = buildUrl();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // Example: with a retry count of 2 and a null or 500 response each time, fetch waits
            // 10 s, retries, waits 20 s, retries, then returns the third result whatever it holds.
            // Any other status ends the loop at once. The waits block the executor thread.
            int retryCount = getRetryCount();
            int waitTime = 10000;
            Result result;
            while (true) {
                result = doRequest(url);
                if (retryCount <= 0) {
                    break;
                }
                HttpClient2.HttpResponse response = result.response;
                if (response == null || response.statusCode == 500) {
                    SystemClock.sleep(waitTime);
                    --retryCount;
                    waitTime *= 2;
                    continue;
                }
                break;
            }
            return result;
        }

        @Override
        public void run() {
            Result result = this.fetch();
            ApiRequest.this.onResult(result);
        }
    }
}
