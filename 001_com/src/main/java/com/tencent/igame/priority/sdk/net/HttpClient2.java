/*
 * Sends one HTTP request per fetch call and hands the raw reply to a subclass for parsing. fetch
 * opens a connection with fixed headers and proxy settings, then writes the bytes from getBody, or
 * only connects when there are none. When the status is 200 it reads the reply as UTF-8 text and
 * passes it to parseResponse; any other status passes null instead. Subclasses share the body
 * field and may fill it or override getBody, and fetch clears it only after a successful read.
 */
package com.tencent.igame.priority.sdk.net;

import android.content.Context;

import com.tencent.igame.common.util.NetworkProxy;
import com.tencent.igame.priority.sdk.util.SdkLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public abstract class HttpClient2<R> {

  protected Context context;


  /**
   * Nothing in this class reassigns it, so requests go out as POST and doOutput is set.
   */
  private String method = "POST";
  protected byte[]   body = null;



  public HttpClient2(Context context) {
    this.context = context;
  }




  /**
   * Keep-alive is switched off for the whole process through a system property, not only for this
   * connection; the Connection: close header matches that.
   */
  private HttpURLConnection openConnection2(String urlString) throws IOException {

    System.setProperty("http.keepAlive", "false");
    HttpURLConnection connection;
    URL url = new URL(urlString);

    connection = (HttpURLConnection) url.openConnection();

    NetworkProxy proxy = new NetworkProxy(context);

    String port;
    // Proxy host and port from NetworkProxy are attached as request properties; without a proxy
    // both are sent empty.
    if (proxy.isUseProxy()) {
      connection.addRequestProperty("http.proxyHost", proxy.getHost());
      port = String.valueOf(proxy.getPort());
    } else {
      port = "";
      connection.addRequestProperty("http.proxyHost", port);
    }
    connection.addRequestProperty("http.proxyPort", port);

    // Chunked streaming sends the body in 131072-byte chunks instead of buffering it to compute a
    // Content-Length.
    connection.setChunkedStreamingMode(128 * 1024);//强制chunked编码 = 131072
    connection.setDoInput(true);
    connection.setDoOutput(!"GET".equals(method));
    connection.setUseCaches(false);
    connection.setConnectTimeout(20000);
    connection.setRequestMethod(method);
    connection.setRequestProperty("Charset", "UTF-8");
    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=******");
    connection.setRequestProperty("Accept-Encoding", "identity");
    connection.setRequestProperty("Content-Encoding", "gzip");
    connection.setRequestProperty("Connection", "close");

    return connection;
  }


  private void writeBody(HttpURLConnection connection) throws IOException, JSONException {
    // This replaces the multipart Content-Type set in openConnection2, so each request from fetch
    // carries form-urlencoded.
    connection.setRequestProperty("Content-Type",
        "application/x-www-form-urlencoded");
    byte[] bs = getBody();
    if (bs != null) {
      OutputStream out = null;
      ByteArrayInputStream in = null;
      try {
        out = connection.getOutputStream();
        byte[] b = new byte[1024];
        in = new ByteArrayInputStream(bs);
        int len;
        // Copies the body in 1024-byte pieces; getting the output stream also connects.
        while ((len = in.read(b)) != -1) {
          out.write(b, 0, len);
        }
      } finally {
        try {
          if (in != null) {
            in.close();
          }
          if (out != null) {
            out.flush();
            out.close();
          }
        } catch (IOException e) {
          SdkLog.logException(e);
        }
      }
    } else { //空参数必须也要connect 否则获取不到返回值
      connection.connect();
    }
  }


  /**
   * 请求上报，GET和POST
   */
  protected R fetch(String request) throws IOException, JSONException {

    InputStream is = null;
    InputStreamReader isr = null;
    HttpURLConnection connection = null;
    BufferedReader br = null;
    StringBuffer sb = new StringBuffer();

    try {
      connection = openConnection2(request);

      writeBody(connection);


      // A non-200 status skips reading and hands null to parseResponse; the finally block still
      // disconnects, and body keeps its value.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return parseResponse(null);
      }
      //连接服务器成功，返回的数据写到String中
      is = connection.getInputStream();

      isr = new InputStreamReader(is, "utf-8");
      br = new BufferedReader(isr);
      String line;
      // readLine drops line terminators, so a multi-line reply is joined into one line.
      while ((line = br.readLine()) != null) {
        sb.append(line);
      }

    } finally {
      try {
        if (br != null) {
          br.close();
        }
        if (isr != null) {
          isr.close();
        }
        if (is != null) {
          is.close();
        }
      } catch (IOException e) {
        SdkLog.logException(e);
      }
      if (connection != null) {
        connection.disconnect();
      }
    }
    body = null;
    // The text is turned back into bytes with the platform default charset.
    return parseResponse(sb.toString().getBytes());
  }



  /**
   * JSON解析
   */
  protected abstract R parseResponse(byte[] data) throws JSONException;

  /**
   * GET和POST请求需要重写
   * body
   */
  protected byte[] getBody() throws JSONException {
    return body;
  }
}
