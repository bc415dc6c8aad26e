/*
 * Sends one POST to a counter endpoint and reports whether the server answered 201. post() forces
 * the https scheme onto the given node's host and port and runs the task on ConfigHolder's
 * executor. doInBackground builds the path /api/v1/<appId>/counters/<counterId>, sends the request
 * and hands the outcome to the callback passed to post.
 */
package app.accel.data;

import android.os.AsyncTask;

import app.accel.common.ConfigHolder;
import app.http.HttpClient2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用于提交
 */
@SuppressWarnings("WeakerAccess")
public class CounterTask extends AsyncTask<CounterTask.Callback, Void, Boolean> {

    private final String appId;
    private final AccelNode endpoint;
    private final String counterId;

    private CounterTask(String appId, AccelNode endpoint, String counterId) {
        this.appId = appId;
        this.endpoint = endpoint;
        this.counterId = counterId;
    }

    public static void post(
            String appId, AccelNode endpoint, String counterId, final Callback callback) {
        // Only host and port are kept from the caller's node; its protocol is always replaced with
        // https.
        AccelNode ep = new AccelNode("https", endpoint.host, endpoint.port);
        new CounterTask(appId, ep, counterId).executeOnExecutor(ConfigHolder.executor(), callback);
    }

    @Override
    protected Boolean doInBackground(Callback... callback) {
        HttpClient2 httpClient = new HttpClient2(15000, 15000);
        boolean result = false;
        try {
            URL url = new URL(endpoint.protocol, endpoint.host, endpoint.port,
                    "/api/v1/" + appId + "/counters/" + counterId);
            HttpURLConnection conn = httpClient.createConnection(
                    url, HttpClient2.HttpMethod.POST, HttpClient2.ContentType.JSON.mimeType);
            // Any status other than 201, even 200, counts as failure.
            result = (HttpClient2.getResponse(conn, null).code == 201);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        // The callback runs on the background thread and receives false when an exception was
        // caught; a null callback would throw here.
        callback[0].onComplete(result);
        return result;
    }

    public interface Callback {
        void onComplete(boolean result);
    }
}
