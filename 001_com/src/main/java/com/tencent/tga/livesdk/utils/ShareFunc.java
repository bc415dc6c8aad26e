/*
 * Turns a JSON share request into a share call on the main thread. doShare parses the request,
 * reads the integer "channel" and "type", and routes it to one of eight private builders. Each
 * builder fills a fresh MSDKFriendReqInfo from its own JSON keys and passes it to MSDKFriend with
 * the "WeChat" or "QQ" channel string. Channels 1 and 3 go through sendMessage and channels 2 and
 * 4 through share, except that mini-program requests on either WeChat channel always use
 * sendMessage. Builders read with optString and optInt, so absent keys become empty strings or 0,
 * and each builder catches and logs its own exceptions.
 */
package com.tencent.tga.livesdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.syrotro.gcloud.msdk.api.friend.MSDKFriend;
import com.syrotro.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.talvadex.utils.LOG;

import org.json.JSONObject;

public class ShareFunc {

    /**
     * Values of the request's "type" field; a type outside 1 to 4 matches no branch in doShare and
     * nothing is shared.
     */
    private static final int SHARE_TYPE_PHOTO = 1;
    private static final int SHARE_TYPE_VIDEO = 2;
    private static final int SHARE_TYPE_MINI_PROGRAM = 3;
    private static final int SHARE_TYPE_LINK = 4;

    /**
     * Values of the request's "channel" field: 1 and 2 pick the "WeChat" builders, 3 and 4 the
     * "QQ" builders, and within each pair the first one sets toSession to true. Any other channel
     * is ignored without a log line.
     */
    private static final int SHARE_TO_WX_SESSION = 1;
    private static final int SHARE_TO_WX_TIMELINE = 2;
    private static final int SHARE_TO_QQ_SESSION = 3;
    private static final int SHARE_TO_QQ_QZONE = 4;

    /**
     * Returns at once; parsing and the share call run later on the main looper, so the caller gets
     * no result or error back, only a log line on failure.
     */
    public static void doShare(final String shareParam, final byte[] shareImage) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonParam = new JSONObject(shareParam);
                    // getInt throws when "channel" or "type" is missing or not numeric, which
                    // lands in the catch below and drops the request; a numeric string such as "1"
                    // is still accepted.
                    int channal = jsonParam.getInt("channel");
                    int type = jsonParam.getInt("type");
                    if (channal == SHARE_TO_WX_SESSION || channal == SHARE_TO_WX_TIMELINE) {
                        // Example: {"channel":2,"type":4} gives toSession false, so shareLink2WX
                        // calls MSDKFriend.share with "WeChat"; with channel 1 it would call
                        // sendMessage instead.
                        boolean toSession = channal == SHARE_TO_WX_SESSION;
                        if (type == SHARE_TYPE_PHOTO) {
                            sharePhoto2WX(jsonParam, toSession);
                        } else if (type == SHARE_TYPE_VIDEO) {
                            shareVideo2WX(jsonParam, toSession);
                        } else if (type == SHARE_TYPE_MINI_PROGRAM) {
                            // toSession is not passed here, so channel 1 and channel 2
                            // mini-program requests both end in sendMessage.
                            shareMiniProgram2WXSession(jsonParam);
                        } else if (type == SHARE_TYPE_LINK) {
                            shareLink2WX(jsonParam, toSession);
                        }
                    } else if (channal == SHARE_TO_QQ_SESSION || channal == SHARE_TO_QQ_QZONE) {
                        boolean toSession = channal == SHARE_TO_QQ_SESSION;
                        if (type == SHARE_TYPE_PHOTO) {
                            sharePhoto2QQ(jsonParam, toSession);
                        } else if (type == SHARE_TYPE_VIDEO) {
                            shareVideo2QQ(jsonParam, toSession);
                        } else if (type == SHARE_TYPE_MINI_PROGRAM) {
                            shareMiniProgram2QQ(jsonParam, toSession);
                        } else if (type == SHARE_TYPE_LINK) {
                            shareLink2QQ(jsonParam, toSession);
                        }
                    }
                }
                catch (Exception e) {
                    LOG.e("ShareFunc", "doShare error." + e);
                }
            }
        });



    }

    /**
     * Link share to "QQ": unlike shareLink2WX it takes the thumbnail from "imgUrl" and sets no
     * user, and its extraJson carries only the game tag.
     */
    private static void shareLink2QQ(JSONObject jsonRequest, boolean toSession) {
        try {
            MSDKFriendReqInfo reqInfo = new MSDKFriendReqInfo();
            reqInfo.type = 10001;
            reqInfo.title = jsonRequest.optString("title");
            reqInfo.desc = jsonRequest.optString("desc");
            reqInfo.link = jsonRequest.optString("url");
            reqInfo.thumbPath = jsonRequest.optString("imgUrl");
            String gameTag = jsonRequest.optString("gameTag");
            // The tag is placed between the quotes as given: a missing "gameTag" yields
            // {"game_tag":""}, and "abc" yields {"game_tag":"abc"}.
            reqInfo.extraJson = String.format("{\"game_tag\":\"%s\"}", gameTag);
            if (toSession) {
                MSDKFriend.sendMessage(reqInfo, "QQ");
            } else {
                MSDKFriend.share(reqInfo, "QQ");
            }
        }
        catch (Exception e) {
            LOG.e("ShareFunc", "shareLink2QQ error." + e);
        }
    }

    /**
     * Link share to "WeChat": the thumbnail comes from "imagePath" and the recipient from
     * "userOpenId", both empty strings when absent.
     */
    private static void shareLink2WX(JSONObject jsonRequest, boolean toSession) {
        try {
            MSDKFriendReqInfo reqInfo = new MSDKFriendReqInfo();
            reqInfo.type = 10001;
            reqInfo.title = jsonRequest.optString("title");
            reqInfo.desc = jsonRequest.optString("desc");
            reqInfo.link = jsonRequest.optString("url");
            reqInfo.thumbPath = jsonRequest.optString("imagePath");
            reqInfo.user = jsonRequest.optString("userOpenId");
            String mediaTagName = jsonRequest.optString("mediaTagName");
            // isFriendInGame is fixed to false; for mediaTagName "tag1" the result is
            // {"isFriendInGame":false, "media_tag_name":"tag1"}.
            reqInfo.extraJson = String.format("{\"isFriendInGame\":false, \"media_tag_name\":\"%s\"}", mediaTagName);
            if (toSession) {
                MSDKFriend.sendMessage(reqInfo, "WeChat");
            } else {
                MSDKFriend.share(reqInfo, "WeChat");
            }
        }
        catch (Exception e) {
            LOG.e("ShareFunc", "shareLink2WX error." + e);
        }

    }

    /**
     * Mini-program share to "QQ": the mini program's id, path and type travel in extraJson, while
     * title, desc, url and thumbnail use the standard fields; it uses the same type code as the
     * WeChat mini-program builder.
     */
    private static void shareMiniProgram2QQ(JSONObject jsonRequest, boolean toSession) {
        try {
            MSDKFriendReqInfo reqInfo = new MSDKFriendReqInfo();
            reqInfo.type = 10006;
            reqInfo.thumbPath = jsonRequest.optString("imagePath");
            reqInfo.title = jsonRequest.optString("title");
            reqInfo.desc = jsonRequest.optString("desc");
            reqInfo.link = jsonRequest.optString("url");
            String miniAppid = jsonRequest.optString("miniProgramAppid");
            String miniPath = jsonRequest.optString("miniProgramPath");
            // optInt returns 0 when the key is absent or not numeric, so the %d placeholder below
            // always receives an int.
            int miniProgramType = jsonRequest.optInt("miniProgramType");

            // Example: appid "a1", path "p/x" and type 2 give
            // {"mini_appid":"a1","mini_path":"p/x","mini_program_type":2}.
            reqInfo.extraJson = String.format("{\"mini_appid\":\"%s\",\"mini_path\":\"%s\",\"mini_program_type\":%d}",
                    miniAppid, miniPath, miniProgramType);
            if (toSession) {
                MSDKFriend.sendMessage(reqInfo, "QQ");
            } else {
                MSDKFriend.share(reqInfo, "QQ");
            }
        }
        catch (Exception e) {
            LOG.e("ShareFunc", "shareMiniProgram2QQ error." + e);
        }
    }

    /**
     * Mini-program message to "WeChat", reached for type 3 on either WeChat channel. It reads
     * several keys under names the other builders do not use: "summary" for the description,
     * "path" for mediaPath and "userName" for the weapp id.
     */
    private static void shareMiniProgram2WXSession(JSONObject jsonRequest) {
        try {
            MSDKFriendReqInfo reqInfo = new MSDKFriendReqInfo();
            reqInfo.type = 10006;
            reqInfo.user = jsonRequest.optString("userOpenId");
            reqInfo.link = jsonRequest.optString("url");
            reqInfo.thumbPath = jsonRequest.optString("imagePath");
            reqInfo.mediaPath = jsonRequest.optString("path");
            reqInfo.title = jsonRequest.optString("title");

            reqInfo.desc = jsonRequest.optString("summary");

            String weApp = jsonRequest.optString("userName");
            // optBoolean is false when the key is absent; the flag is written as 1 or 0 because
            // its placeholder is %d, so true becomes "with_share_ticket": 1.
            int shareTicketInt = jsonRequest.optBoolean("withShareTicket") ? 1 : 0;
            String mediaTagName = jsonRequest.optString("mediaTagName");
            int miniPorgramType = jsonRequest.optInt("miniProgramType");
            String messageAction = jsonRequest.optString("messageAction");
            reqInfo.extraJson = String.format("{\"isFriendInGame\":false, " +
                            "\"media_tag_name\":\"%s\", \"message_action\":\"%s\", " +
                            "\"weapp_id\":\"%s\", \"with_share_ticket\": %d, \"mini_program_type\":%d}",
                    mediaTagName, messageAction,
                    weApp, shareTicketInt, miniPorgramType);

            // Always sendMessage, never share, because this builder has no toSession flag.
            MSDKFriend.sendMessage(reqInfo, "WeChat");
        }
        catch (Exception e) {
            LOG.e("ShareFunc", "shareMiniProgram2WXSession error." + e);
        }
    }

    /**
     * Photo share to "QQ": only the image path from "imgPath" is set, with no extraJson, unlike
     * sharePhoto2WX.
     */
    private static void sharePhoto2QQ(JSONObject jsonRequest, boolean toSession) {
        try {
            MSDKFriendReqInfo reqInfo = new MSDKFriendReqInfo();
            reqInfo.type = 10002;
            reqInfo.imagePath = jsonRequest.optString("imgPath");
            if (toSession) {
                MSDKFriend.sendMessage(reqInfo, "QQ");
            } else {
                MSDKFriend.share(reqInfo, "QQ");
            }
        }
        catch (Exception e) {
            LOG.e("ShareFunc", "sharePhoto2QQ error." + e);
        }

    }

    /**
     * Photo share to "WeChat": the same image field as sharePhoto2QQ, plus extraJson with the
     * media tag and message action, both empty strings when absent.
     */
    private static void sharePhoto2WX(JSONObject jsonRequest, boolean toSession) {
        try {
            MSDKFriendReqInfo reqInfo = new MSDKFriendReqInfo();
            reqInfo.type = 10002;
            reqInfo.imagePath = jsonRequest.optString("imgPath");
            String messageAction = jsonRequest.optString("messageAction");
            String mediaTagName = jsonRequest.optString("mediaTagName");
            reqInfo.extraJson = String.format("{\"isFriendInGame\":false, \"media_tag_name\":\"%s\",\"message_action\":\"%s\"}",
                    mediaTagName, messageAction);
            if (toSession) {
                MSDKFriend.sendMessage(reqInfo, "WeChat");
            } else {
                MSDKFriend.share(reqInfo, "WeChat");
            }
        }
        catch (Exception e) {
            LOG.e("ShareFunc", "sharePhoto2WX error." + e);
        }

    }

    /**
     * Video share to "QQ": the path from "videoPath" goes into mediaPath rather than imagePath,
     * and no extraJson is set.
     */
    private static void shareVideo2QQ(JSONObject jsonRequest, boolean toSession) {
        try {
            MSDKFriendReqInfo reqInfo = new MSDKFriendReqInfo();
            reqInfo.type = 10005;
            reqInfo.mediaPath = jsonRequest.optString("videoPath");
            if (toSession) {
                MSDKFriend.sendMessage(reqInfo, "QQ");
            } else {
                MSDKFriend.share(reqInfo, "QQ");
            }
        }
        catch (Exception e) {
            LOG.e("ShareFunc", "shareVideo2QQ error." + e);
        }

    }

    /**
     * Video share to "WeChat": mediaPath from "videoPath", plus the extraJson layout sharePhoto2WX
     * builds; for example, mediaTagName "t" and messageAction "a" give {"isFriendInGame":false,
     * "media_tag_name":"t","message_action":"a"}.
     */
    private static void shareVideo2WX(JSONObject jsonRequest, boolean toSession) {
        try {
            MSDKFriendReqInfo reqInfo = new MSDKFriendReqInfo();
            reqInfo.type = 10005;
            reqInfo.mediaPath = jsonRequest.optString("videoPath");
            String messageAction = jsonRequest.optString("messageAction");
            String mediaTagName = jsonRequest.optString("mediaTagName");
            reqInfo.extraJson = String.format("{\"isFriendInGame\":false, \"media_tag_name\":\"%s\",\"message_action\":\"%s\"}",
                    mediaTagName, messageAction);
            if (toSession) {
                MSDKFriend.sendMessage(reqInfo, "WeChat");
            } else {
                MSDKFriend.share(reqInfo, "WeChat");
            }
        }
        catch (Exception e) {
            LOG.e("ShareFunc", "shareVideo2WX error." + e);
        }
    }

}
