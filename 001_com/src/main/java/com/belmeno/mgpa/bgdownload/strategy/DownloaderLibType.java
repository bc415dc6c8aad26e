/*
 * Maps each downloader kind to a short lowercase tag and back: getTag returns the tag given in the
 * constructor, and convertFromTag turns a tag back into its constant.
 */
package com.belmeno.mgpa.bgdownload.strategy;

public enum DownloaderLibType {
    KOG("kog"),
    KOG_V2("kog_v2"),
    PEACE("peace"),
    OWN("own"),
    GCLOUD("gcloud"),
    ;

    private final String tag;
    DownloaderLibType(String tag){
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    static public DownloaderLibType convertFromTag(String tag){
        // Only the exact tags from the constructor calls match. An unknown or differently cased
        // tag returns null, and a null tag throws NullPointerException because a String switch
        // dereferences it.
        switch (tag){
            case "kog":{
                return KOG;
            }
            case "kog_v2":{
                return KOG_V2;
            }
            case "gcloud":{
                return GCLOUD;
            }
            case "peace":{
                return PEACE;
            }
            case "own":{
                return OWN;
            }
            default:{
                return null;
            }
        }
    }
}
