/*
 * Resolves a domain to a list of IP addresses, preferring an encrypted HTTP DNS query and falling
 * back to the system resolver. getIpList calls getIpString, which encrypts the domain with encKey,
 * fetches the formatted url, captures the body in the static result and decrypts it. splitIpString
 * then keeps the valid addresses. When that yields nothing or throws, parseHostGetLocalIPAddress
 * asks InetAddress instead. Two SharedPreferences helpers read and write strings in the private
 * SPTAG file.
 */
package com.loopj.android.tgahttp.httpDNS;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.tgahttp.AsyncHttpClient;
import com.loopj.android.tgahttp.AsyncHttpResponseHandler;
import com.loopj.android.tgahttp.Configs.Configs;
import com.loopj.android.tgahttp.SyncHttpClient;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HttpDnsManager {
    private static String TAG = "HttpDnsManager";

    public static String SPTAG = "TGAPluginSDK";
    public static String IPString = "IPString";

    private static String encId = "YOUR_HTTPDNS_ID";
    private static String encKey = "YOUR_HTTPDNS_KEY";
    /**
     * The %s is filled with the already encrypted domain by String.format in getIpString.
     */
    private static String url = "http://203.0.113.1/d?dn=%s.&id="+encId+"&ttl=1";

    /**
     * Written by the response callback and read after client.get returns; it is shared by all
     * calls, so it holds the raw body of the most recent query.
     */
    public static String result = "";

    /**
     * SharePreference 读取
     *
     * @param key
     * @return
     */
    public static String SPGetString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
        // Missing keys come back as the empty string rather than null.
        return sp.getString(key, "");
    }

    /**
     * SharePreference 保存
     *
     * @param key
     * @param value
     */
    public static void SPSaveString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SPTAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Returns the HTTP DNS list only when it is non-empty; an empty decrypted string, no valid
     * addresses, or any exception all lead to the system DNS lookup.
     */
    public static List<String> getIpList(String domain) {
        try {
            String ipString = getIpString(domain);
            if (!TextUtils.isEmpty(ipString)) {
                List<String> iplist = splitIpString(ipString);
                if (iplist != null && iplist.size() > 0) {
                    return iplist;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseHostGetLocalIPAddress(domain);
    }

    public static String getIpString(String domain) {
        String encryptedDomain = HttpDns.encrypt(domain, encKey);
        if (Configs.Debug){
            Log.e(TAG, "encode-->" + encryptedDomain);
        }
        // 清除上次查询的结果，避免请求失败时返回其他域名的IP
        result = "";
        try {

            String dns_url = String.format(url, encryptedDomain);
            if (Configs.Debug){
                Log.e(TAG, "dns_url req url : " + dns_url);
            }
            if (Configs.Debug){
                Log.e(TAG, "client start");
            }

            // result is read right after get returns, so this path depends on the handler having
            // already run by then; two retries with a 3000 ms timeout bound the wait.
            AsyncHttpClient client = new SyncHttpClient();
            client.setMaxRetriesAndTimeout(2, 3000);
            client.get(dns_url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody != null) {
                        result = new String(responseBody, Charset.defaultCharset());
                        if(Configs.Debug) {
                            Log.e(TAG, "client onSuccess responseBody : " + result);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null && Configs.Debug) {
                        Log.e(TAG, "client onFailure responseBody : " + new String(responseBody, Charset.defaultCharset()));
                    }
                }

                @Override
                public void sendSigFailureMessage(int code) {
                }
            });
            if (Configs.Debug){
                Log.e(TAG, "client finish");
            }
        } catch (Exception e) {
            if (Configs.Debug){
                Log.e(TAG, "getIpString  Exception-->" + e.getMessage());
            }
        }
        if (Configs.Debug){
            Log.e(TAG, "result-->" + result);
        }
        // An empty result covers a failed request, a null body and a caught exception; all of them
        // return "" without calling decrypt.
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        String response = HttpDns.decrypt(result.trim(), encKey);
        if (Configs.Debug){
            Log.e(TAG, "decode-->" + response);
        }
        return response;
    }

    //通过域名获取ip
    public static List<String> parseHostGetLocalIPAddress(String host){
        Log.e(TAG, "local dns ***");

        List<String> iplist = new ArrayList<String>();
        try {
            InetAddress[] inetAddrs = InetAddress.getAllByName(host);
            if (inetAddrs != null && inetAddrs.length>0){
                iplist = new ArrayList<String>();

                for (int i = 0; i < inetAddrs.length; i++) {
                    iplist.add(inetAddrs[i].getHostAddress());
                    Log.e(TAG, inetAddrs[i].getHostAddress());
                }
            }

        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return iplist;
    }

    // 取第一个逗号前的部分，按分号拆分出合法的IP
    public static List<String> splitIpString(String ipString) {
        List<String> iplist = new ArrayList<String>();
        try {
            String[] getIp = ipString.split(",");
            if (getIp.length > 0) {
                String[] iptmp = getIp[0].split(";");
                for (String s : iptmp) {
                    if(HttpDns.isIPValidity(s.trim()) ){
                        iplist.add(s.trim());
                    }
                }
            }
        } catch (Exception e) {
            if (Configs.Debug){
                Log.e(TAG, "解析IP地址失败");
            }
            iplist.clear();
        }
        return iplist;
    }


}
