/*
 * Process-wide singleton that runs text requests and file downloads asynchronously on a cached
 * thread pool. Each call is wrapped in an HttpTask or an HttpFileTask and handed to the executor.
 */
package com.tencent.box.trackLite.http;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {
    private static volatile HttpClient instance;

    private final ExecutorService mExecutor;

    private HttpClient() {
        this.mExecutor = Executors.newCachedThreadPool();
    }

    /**
     * Double-checked locking on the volatile field means that threads racing on the first call all
     * share one instance.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Must follow getInstance, since it dereferences instance directly. Earlier tasks still
     * finish, but the pool takes no new ones, and the next getInstance call builds a fresh client.
     */
    public static void shundown() {
        instance.mExecutor.shutdown();
        instance = null;
    }

    public void doRequest(String url, String param, Map<String, String> header, HttpCallback callback) {
        this.mExecutor.execute(new HttpTask(url, param, header, callback));
    }

    public void download(String url, HttpFileCallback callback) {
        this.mExecutor.execute(new HttpFileTask(url, callback));
    }
}
