/*
 * Turns a JSON share request into a request object for the MSDK friend API and sends it. doShare
 * moves onto the main thread, reads the integer "channel" and "type" fields, and picks one of
 * eight helpers. Each helper fills an MSDKFriendReqInfo from optional JSON keys and calls
 * MSDKFriend.sendMessage or MSDKFriend.share with the "QQ" or "WeChat" channel string. No state is
 * kept between calls, and failures are caught and logged rather than thrown to the caller.
 */
package com.tencent.tga.livesdk.uitl;

import android.os.Handler;
import android.os.Looper;

import com.syrotro.gcloud.msdk.api.friend.MSDKFriend;
import com.syrotro.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.talvadex.utils.LOG;

import org.json.JSONObject;

public class ShareFunc {

    /**
     * Values of the request's "channel" field; the two session channels (1 and 3) set isSendMsg,
     * which makes the helpers call sendMessage instead of share.
     */
    private static final int SHARE_TO_WX_SESSION = 1;
    private static final int SHARE_TO_WX_TIMELINE = 2;
    private static final int SHARE_TO_QQ_SESSION = 3;
    private static final int SHARE_TO_QQ_QZONE = 4;

    /**
     * Values of the request's "type" field, checked the same way inside either channel branch.
     */
    private static final int SHARE_TYPE_PHOTO = 1;
    private static final int SHARE_TYPE_VIDEO = 2;
    private static final int SHARE_TYPE_MINI_PROGRAM = 3;
    private static final int SHARE_TYPE_LINK = 4;

    /**
     * Returns at once; parsing and the SDK call run later on the main looper, so the caller gets
     * no result or error back.
     */
    public static void doShare(final String info, final byte[] data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // getInt throws if "channel" or "type" is missing or not numeric, which lands
                    // in the catch below and skips the share.
                    JSONObject jsonObject = new JSONObject(info);
                    int channel = jsonObject.getInt("channel");
                    int type = jsonObject.getInt("type");
                    // A channel or type outside 1 to 4 matches no branch and does nothing, without
                    // a log line. Example: channel 2 with type 4 leaves isSendMsg false and calls
                    // shareLink2WX, which then uses share rather than sendMessage.
                    if (channel == SHARE_TO_WX_SESSION || channel == SHARE_TO_WX_TIMELINE) {
                        boolean isSendMsg = false;
                        if (channel == SHARE_TO_WX_SESSION) {
                            isSendMsg = true;
                        }
                        if (type == SHARE_TYPE_PHOTO) {
                            sharePhoto2WX(jsonObject, isSendMsg);
                        } else if (type == SHARE_TYPE_VIDEO) {
                            shareVideo2WX(jsonObject, isSendMsg);
                        } else if (type == SHARE_TYPE_MINI_PROGRAM) {
                            // This helper takes no isSendMsg, so channel 2 with type 3 also ends
                            // in sendMessage.
                            shareMiniProgram2WXSession(jsonObject);
                        } else if (type == SHARE_TYPE_LINK) {
                            shareLink2WX(jsonObject, isSendMsg);
                        }
                    } else if (channel == SHARE_TO_QQ_SESSION || channel == SHARE_TO_QQ_QZONE) {
                        boolean isSendMsg = false;
                        if (channel == SHARE_TO_QQ_SESSION) {
                            isSendMsg = true;
                        }
                        if (type == SHARE_TYPE_PHOTO) {
                            sharePhoto2QQ(jsonObject, isSendMsg);
                        } else if (type == SHARE_TYPE_VIDEO) {
                            shareVideo2QQ(jsonObject, isSendMsg);
                        } else if (type == SHARE_TYPE_MINI_PROGRAM) {
                            shareMiniProgram2QQ(jsonObject, isSendMsg);
                        } else if (type == SHARE_TYPE_LINK) {
                            shareLink2QQ(jsonObject, isSendMsg);
                        }
                    }
                } catch (Exception e) {
                    LOG.e("ShareFunc", "doShare error." + e);
                }
            }
        });
    }

    /**
     * Sends only the image path from "imgPath"; a missing key becomes an empty string through
     * optString rather than an error.
     */
    private static void sharePhoto2QQ(JSONObject params, boolean isFriend) {
        try {
            MSDKFriendReqInfo info = new MSDKFriendReqInfo();
            info.type = 10002;
            info.imagePath = params.optString("imgPath");
            if (isFriend) {
                MSDKFriend.sendMessage(info, "QQ");
            } else {
                MSDKFriend.share(info, "QQ");
            }
        } catch (Exception e) {
            LOG.e("ShareFunc", "sharePhoto2QQ error." + e);
        }
    }

    private static void shareVideo2QQ(JSONObject params, boolean isFriend) {
        try {
            MSDKFriendReqInfo info = new MSDKFriendReqInfo();
            info.type = 10005;
            info.mediaPath = params.optString("videoPath");
            if (isFriend) {
                MSDKFriend.sendMessage(info, "QQ");
            } else {
                MSDKFriend.share(info, "QQ");
            }
        } catch (Exception e) {
            LOG.e("ShareFunc", "shareVideo2QQ error." + e);
        }
    }

    /**
     * Packs the mini program fields into extraJson by string formatting; optInt gives 0 when
     * "miniProgramType" is absent, so the JSON always gets a numeric value. The thumbnail comes
     * from "imagePath".
     */
    private static void shareMiniProgram2QQ(JSONObject params, boolean isFriend) {
        try {
            MSDKFriendReqInfo info = new MSDKFriendReqInfo();
            info.type = 10006;
            info.thumbPath = params.optString("imagePath");
            info.title = params.optString("title");
            info.desc = params.optString("desc");
            info.link = params.optString("url");
            info.extraJson = String.format("{\"mini_appid\":\"%s\",\"mini_path\":\"%s\",\"mini_program_type\":%d}", params.optString("miniProgramAppid"), params.optString("miniProgramPath"), params.optInt("miniProgramType"));
            if (isFriend) {
                MSDKFriend.sendMessage(info, "QQ");
            } else {
                MSDKFriend.share(info, "QQ");
            }
        } catch (Exception e) {
            LOG.e("ShareFunc", "shareMiniProgram2QQ error." + e);
        }
    }

    /**
     * Reads its thumbnail from "imgUrl", unlike shareLink2WX, which reads "imagePath"; "gameTag"
     * is the only extra field.
     */
    private static void shareLink2QQ(JSONObject params, boolean isFriend) {
        try {
            MSDKFriendReqInfo info = new MSDKFriendReqInfo();
            info.type = 10001;
            info.title = params.optString("title");
            info.desc = params.optString("desc");
            info.link = params.optString("url");
            info.thumbPath = params.optString("imgUrl");
            info.extraJson = String.format("{\"game_tag\":\"%s\"}", params.optString("gameTag"));
            if (isFriend) {
                MSDKFriend.sendMessage(info, "QQ");
            } else {
                MSDKFriend.share(info, "QQ");
            }
        } catch (Exception e) {
            LOG.e("ShareFunc", "shareLink2QQ error." + e);
        }
    }

    /**
     * Same type code and image key as sharePhoto2QQ, plus an extraJson carrying "mediaTagName" and
     * "messageAction", with isFriendInGame fixed to false.
     */
    private static void sharePhoto2WX(JSONObject params, boolean isFriend) {
        try {
            MSDKFriendReqInfo info = new MSDKFriendReqInfo();
            info.type = 10002;
            info.imagePath = params.optString("imgPath");
            String messageAction = params.optString("messageAction");
            info.extraJson = String.format("{\"isFriendInGame\":false, \"media_tag_name\":\"%s\",\"message_action\":\"%s\"}", params.optString("mediaTagName"), messageAction);
            if (isFriend) {
                MSDKFriend.sendMessage(info, "WeChat");
            } else {
                MSDKFriend.share(info, "WeChat");
            }
        } catch (Exception e) {
            LOG.e("ShareFunc", "sharePhoto2WX error." + e);
        }
    }

    /**
     * Mirrors sharePhoto2WX, using the type code and "videoPath" key of shareVideo2QQ.
     */
    private static void shareVideo2WX(JSONObject params, boolean isFriend) {
        try {
            MSDKFriendReqInfo info = new MSDKFriendReqInfo();
            info.type = 10005;
            info.mediaPath = params.optString("videoPath");
            String messageAction = params.optString("messageAction");
            info.extraJson = String.format("{\"isFriendInGame\":false, \"media_tag_name\":\"%s\",\"message_action\":\"%s\"}", params.optString("mediaTagName"), messageAction);
            if (isFriend) {
                MSDKFriend.sendMessage(info, "WeChat");
            } else {
                MSDKFriend.share(info, "WeChat");
            }
        } catch (Exception e) {
            LOG.e("ShareFunc", "shareVideo2WX error." + e);
        }
    }

    /**
     * Always calls sendMessage, whichever WeChat channel led here.
     */
    private static void shareMiniProgram2WXSession(JSONObject params) {
        try {
            MSDKFriendReqInfo info = new MSDKFriendReqInfo();
            info.type = 10006;
            // Key names differ from shareMiniProgram2QQ: "path" fills mediaPath, "summary" fills
            // desc, and "userName" becomes weapp_id in extraJson.
            info.user = params.optString("userOpenId");
            info.link = params.optString("url");
            info.thumbPath = params.optString("imagePath");
            info.mediaPath = params.optString("path");
            info.title = params.optString("title");
            info.desc = params.optString("summary");

            String weAppId = params.optString("userName");
            boolean withShareTicket = params.optBoolean("withShareTicket");
            int miniProgramType = params.optInt("miniProgramType");
            String messageAction = params.optString("messageAction");
            // The boolean is written as 1 or 0 because the format uses %d; for example
            // withShareTicket true with miniProgramType 2 yields "with_share_ticket": 1 and
            // "mini_program_type":2.
            info.extraJson = String.format("{\"isFriendInGame\":false, \"media_tag_name\":\"%s\", \"message_action\":\"%s\", \"weapp_id\":\"%s\", \"with_share_ticket\": %d, \"mini_program_type\":%d}", 
                params.optString("mediaTagName"), messageAction, weAppId, withShareTicket ? 1 : 0, miniProgramType);
            MSDKFriend.sendMessage(info, "WeChat");
        } catch (Exception e) {
            LOG.e("ShareFunc", "shareMiniProgram2WXSession error." + e);
        }
    }

    /**
     * Besides the common link fields it sets a target user from "userOpenId", which stays empty
     * when the key is absent.
     */
    private static void shareLink2WX(JSONObject params, boolean isFriend) {
        try {
            MSDKFriendReqInfo info = new MSDKFriendReqInfo();
            info.type = 10001;
            info.title = params.optString("title");
            info.desc = params.optString("desc");
            info.link = params.optString("url");
            info.thumbPath = params.optString("imagePath");
            info.user = params.optString("userOpenId");
            info.extraJson = String.format("{\"isFriendInGame\":false, \"media_tag_name\":\"%s\"}", params.optString("mediaTagName"));
            if (isFriend) {
                MSDKFriend.sendMessage(info, "WeChat");
            } else {
                MSDKFriend.share(info, "WeChat");
            }
        } catch (Exception e) {
            LOG.e("ShareFunc", "shareLink2WX error." + e);
        }
    }
}
