/*
 * Immutable record of a flagged app: package name, signature digest and a numeric type. toString
 * joins them with slashes, for example "a.b/ff/2".
 */
package com.xiaomi.security.xsof;

/** An installed app that the service reports as a risk. */
public class RiskAppInfo {
    public final String packageName;
    public final String signaturesMd5;
    public final int type;

    public RiskAppInfo(String packageName, String signaturesMd5, int type) {
        this.packageName = packageName;
        this.signaturesMd5 = signaturesMd5;
        this.type = type;
    }

    @Override
    public String toString() {
        return packageName + "/" + signaturesMd5 + "/" + type;
    }
}
