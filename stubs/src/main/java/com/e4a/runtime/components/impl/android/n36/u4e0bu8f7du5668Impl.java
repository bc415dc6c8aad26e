/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime.components.impl.android.n36;

import android.util.Log;

import com.e4a.runtime.components.u7a97u53e3;
import com.e4a.runtime.events.EventDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads over HTTP on its own thread, then fires 下载完毕(download number, success) on the UI thread. */
public class u4e0bu8f7du5668Impl implements u4e0bu8f7du5668 {
    private static final String TAG = "Downloader";
    private int count;

    public u4e0bu8f7du5668Impl(u7a97u53e3 container) {
    }

    @Override
    public void 开始下载(final String url, final String savePath) {
        final int id = ++count;
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventDispatcher.dispatchEvent(u4e0bu8f7du5668Impl.this, "下载完毕", id, download(url, savePath));
            }
        }).start();
    }

    private static boolean download(String url, String savePath) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url.trim()).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                File file = new File(savePath);
                file.getParentFile().mkdirs();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                return true;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w(TAG, "download " + url + " failed: " + e);
            return false;
        }
    }

    @Override
    public void 创建完毕() {
        EventDispatcher.dispatchEvent(this, "创建完毕");
    }
}
