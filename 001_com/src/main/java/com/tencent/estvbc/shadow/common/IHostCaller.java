/*
 * Invokes a host method selected by className with a request string; the result comes back
 * asynchronously through HostCallback as an int code and a string.
 */
package com.tencent.estvbc.shadow.common;

public interface IHostCaller {
    void callHostMethod(final String className, final String requestPara, HostCallback callback);

    interface HostCallback {
        /**
         * @param code   自定义
         * @param result 返回结果
         */
        void onResult(int code, String result);
    }
}
