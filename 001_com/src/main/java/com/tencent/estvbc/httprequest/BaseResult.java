package com.tencent.estvbc.httprequest;

/**
 * doRequest passes server result codes, -1 for parse errors, or transport codes.
 */
public interface BaseResult<T> {

    /**
     * 请求结果回调
     * @param object 结果解析数据
     */
    void onResult(T object);

    /**
     * 请求失败回调
     * @param errorCode 错误码
     * @param errorMsg 错误描述
     */
    void onError(int errorCode,String errorMsg);
}
