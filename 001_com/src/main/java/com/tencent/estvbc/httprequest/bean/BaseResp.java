/*
 * Generic reply wrapper; a result code of zero counts as success.
 */
package com.tencent.estvbc.httprequest.bean;

public class BaseResp<T> {

    public int result;

    public T data;


    public boolean isSuccessful() {
        return result == 0;
    }

}
