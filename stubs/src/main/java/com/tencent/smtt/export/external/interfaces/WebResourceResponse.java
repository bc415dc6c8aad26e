/*
 * Stand-in for the web-kernel SDK's WebResourceResponse (com.tencent.smtt.export.external.interfaces):
 * a response that a client gives for a request, handed on to the system as its own.
 */
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse {
    private String mMimeType;
    private String mEncoding;
    private int mStatusCode = 200;
    private String mReasonPhrase = "OK";
    private Map<String, String> mResponseHeaders;
    private InputStream mData;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        mMimeType = mimeType;
        mEncoding = encoding;
        mData = data;
    }

    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase,
                               Map<String, String> responseHeaders, InputStream data) {
        this(mimeType, encoding, data);
        mStatusCode = statusCode;
        mReasonPhrase = reasonPhrase;
        mResponseHeaders = responseHeaders;
    }

    public String getMimeType() { return mMimeType; }
    public String getEncoding() { return mEncoding; }
    public int getStatusCode() { return mStatusCode; }
    public String getReasonPhrase() { return mReasonPhrase; }
    public Map<String, String> getResponseHeaders() { return mResponseHeaders; }
    public InputStream getData() { return mData; }
    public void setResponseHeaders(Map<String, String> headers) { mResponseHeaders = headers; }

    @Override
    public String toString() {
        return "WebResourceResponse " + mStatusCode + " " + mReasonPhrase + " " + mMimeType + " " + mResponseHeaders;
    }

    public android.webkit.WebResourceResponse toSystem() {
        return new android.webkit.WebResourceResponse(mMimeType, mEncoding, mStatusCode, mReasonPhrase, mResponseHeaders, mData);
    }
}
