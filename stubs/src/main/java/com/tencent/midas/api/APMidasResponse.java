/* Stand-in for the payment SDK's result (not on any public registry): the result code only. */
package com.tencent.midas.api;

public class APMidasResponse {
    /** 0 paid, -1 error, 2 cancelled. */
    public int resultCode;
}
