/*
 * Holds one update entry parsed from the auth config: the hash that FileFetcher checks, the
 * download URL and the version.
 */
package com.tencent.estvbc.manager.bean;

public class UpdateCfg {
    public String hash;
    public String url;
    public long ver;

    @Override
    public String toString() {
        return "UpdateCfg{" +
                "hash='" + hash + '\'' +
                ", url='" + url + '\'' +
                ", ver=" + ver +
                '}';
    }
}
