/*
 * Fetches one host's addresses from the configured HTTP-DNS server with a blocking GET and parses
 * the JSON body into an HttpDnsResult. The server URL is read once in the constructor, while the
 * user id, account type and timeout are read from DnsConfig on every call. Every failure, whether
 * a non-200 status, an I/O error or bad JSON, returns HttpDnsResult.empty() instead of throwing.
 */
package com.tencent.itop.httpdns.lookup.resolver.http;

import android.text.TextUtils;

import com.tencent.itop.httpdns.base.HttpDnsException;
import com.tencent.itop.httpdns.base.log.Logger;
import com.tencent.itop.httpdns.lookup.config.DnsConfig;
import com.tencent.itop.httpdns.lookup.resolver.Resolver;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 向 HttpDns 服务查询：GET serverUrl?domain=..&userId=..&accountType=..，
 * 应答为 {"ipv4":"..","ipv6":"..","ttl":60,"clientIp":".."}
 */
public final class HttpDnsResolver implements Resolver<HttpDnsResult> {

    private final String serverUrl;

    public HttpDnsResolver() throws HttpDnsException {
        serverUrl = DnsConfig.getServerUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            throw new HttpDnsException("No HttpDns server url.");
        }
    }

    @Override
    public HttpDnsResult resolve(String host) {
        HttpURLConnection connection = null;
        try {
            String query = "domain=" + URLEncoder.encode(host, "UTF-8")
                    + "&userId=" + URLEncoder.encode(DnsConfig.getUserId(), "UTF-8")
                    + "&accountType=" + DnsConfig.getAccountType();
            // A configured URL that already holds '?x=1' gets '&domain=...'; otherwise
            // '?domain=...' is appended.
            connection = (HttpURLConnection) new URL(serverUrl + (serverUrl.contains("?") ? "&" : "?") + query)
                    .openConnection();
            // The same timeout bounds connecting and each read on its own, so one request can take
            // longer than the timeout in total.
            connection.setConnectTimeout((int) DnsConfig.getTimeout());
            connection.setReadTimeout((int) DnsConfig.getTimeout());
            if (200 != connection.getResponseCode()) {
                Logger.warn("HttpDns answered %d.", connection.getResponseCode());
                return HttpDnsResult.empty();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // Missing fields take the same defaults as empty(): "0" for each family, ttl 0 and
            // clientIp "". A partial answer therefore fails HttpDnsResult.isValid unless it has
            // both a ttl and an address.
            return new HttpDnsResult(json.optString("ipv4", "0"), json.optString("ipv6", "0"),
                    json.optLong("ttl", 0), json.optString("clientIp", ""));
        } catch (Exception e) {
            Logger.warn(e, "HttpDns of %s failed.", host);
            return HttpDnsResult.empty();
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }
}
