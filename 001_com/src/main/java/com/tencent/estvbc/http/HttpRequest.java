/*
 * getResponseHandler returns a handler that forwards each response to the subclass's onResponse,
 * so a subclass overrides one method instead of building a handler.
 */
package com.tencent.estvbc.http;

/**
 * 向服务器发起http请求，这里是异步接口
 **/
public abstract class HttpRequest extends HttpBasicRequest {

    public HttpResponseHandler mHttpResponseHandler = new HttpResponseHandler() {
        @Override
        public void onResponse(int responseCode, String response) {
            HttpRequest.this.onResponse(responseCode, response);
        }
    };

    @Override
    public HttpResponseHandler getResponseHandler() {
        return this.mHttpResponseHandler;
    }

    protected abstract void onResponse(int responseCode, String response);

}
