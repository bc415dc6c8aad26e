/*
 * Result callback: the response on success, no details on failure.
 */
package app.http;

public interface ResponseCallback {
    void onSuccess(HttpClient2.HttpResponse response);

    void onFailure();
}
