/* Stand-in for the E4A runtime (absent, not served): only the members the app calls, on plain Android. */
package com.e4a.runtime;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.e4a.runtime.android.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 网络操作: network state, HTTP GET (through the JVM's proxy settings where set), opening a web address. */
public final class u7f51u7edcu64cdu4f5c {
    private static final String TAG = "NetOps";

    private u7f51u7edcu64cdu4f5c() {
    }

    @SuppressWarnings("deprecation")
    public static boolean 取网络状态() {
        ConnectivityManager manager =
                (ConnectivityManager) MainActivity.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** The body of a GET answered 200, or null on any failure; waits at most timeoutMs to connect and to read. */
    public static byte[] 取网络文件(String url, int timeoutMs) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                return out.toByteArray();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w(TAG, "GET " + url + " failed: " + e);
            return null;
        }
    }

    public static void 打开指定网址(String url) {
        try {
            MainActivity.context().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no browser for " + url);
        }
    }
}
