/* Stand-in for the MSDK API's share request (com.syrotro.gcloud.msdk.api.friend.MSDKFriendReqInfo): the fields callers set. */
package com.syrotro.gcloud.msdk.api.friend;

public class MSDKFriendReqInfo {
    public int type;
    public String user;
    public String title;
    public String desc;
    public String link;
    public String thumbPath;
    public String imagePath;
    public String mediaPath;
    public String extraJson;

    @Override
    public String toString() {
        return "type=" + type + " user=" + user + " title=" + title + " desc=" + desc + " link=" + link
                + " thumbPath=" + thumbPath + " imagePath=" + imagePath + " mediaPath=" + mediaPath + " extraJson=" + extraJson;
    }
}
