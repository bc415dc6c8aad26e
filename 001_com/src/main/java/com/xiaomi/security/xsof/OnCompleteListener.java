/*
 * Generic one-method callback that receives a finished operation's result.
 */
package com.xiaomi.security.xsof;

public interface OnCompleteListener<T> {
    void onComplete(T result);
}
