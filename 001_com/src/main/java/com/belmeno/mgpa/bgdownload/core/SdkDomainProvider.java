/*
 * Reads the SDK domain by reflectively calling a static getDomain method; it returns an empty
 * string when the result is not a String.
 */
package com.belmeno.mgpa.bgdownload.core;

import com.belmeno.mgpa.toolkit.util.RefInvokeUtil;

public class SdkDomainProvider {

    public static String getSdkDomain() {
        Object domain = RefInvokeUtil.invokeStaticMethod("com.belmeno.mgpa.toolkit.util.SdkUtil", "getDomain");
        if(domain instanceof String)
            return (String)domain;
        return "";
    }
}
