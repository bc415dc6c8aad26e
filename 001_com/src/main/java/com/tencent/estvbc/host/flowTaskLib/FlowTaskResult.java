/*
 * Outcome callback for a flow, called on the main thread. onResult receives the flow's data at the
 * end or the value given to interrupt; onError receives a code and a message.
 */
package com.tencent.estvbc.host.flowTaskLib;

/**
 * 任务结果
 *
 * @param <T>
 */
public interface FlowTaskResult<T> {
    void onResult(T result);

    void onError(int errorCode, String errorMsg);

    /**
     * Numeric codes for onError; FlowMultiTask reports a thrown exception as
     * ERRCODE_UNKNOWN_FAILED, value 10000.
     */
    enum ErrCode {
        ERRCODE_SUCCESS(0),
        ERRCODE_PLUGIN_DOWNLOAD_FAILED(10001),
        ERRCODE_SKIN_DOWNLOAD_FAILED(10002),
        ERRCODE_SKIN_PARSE_FAILED(10003),
        ERRCODE_PLATFORM_VERIFY_FAILED(10004),
        ERRCODE_PREPARE_FAILED(10005),
        ERRCODE_SHADOW_PRELOAD_FAILED(10006),
        ERRCODE_SHADOW_PREPARE_FAILED(10007),
        ERRCODE_TAB_REQUEST_FAILED(10008),
        ERRCODE_AUTH_REQUEST_FAILED(10009),
        ERRCODE_UNKNOWN_FAILED(10000),
        ERRCODE_AUTH_SWITCH_CLOSED(8888),

        ;

        private final int value;

        ErrCode(int code) {
            value = code;
        }

        public int getValue() {
            return value;
        }
    }
}
