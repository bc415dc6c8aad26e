/*
 * Maps a definition level to an encoder bitrate and formats the codec SDK's media info floats as
 * text. getBitRate prefers a user setting keyed per level, falling back to DefaultSettings seeded
 * with the matching class constant.
 */
package com.rallaria.pandora.srp.media.info;

import android.util.Log;

import com.rallaria.pandora.srp.cache.DefaultSettings;
import com.rallaria.pandora.srp.cache.UserSettings;
import com.rallaria.pandora.srp.sdk.MMCodecSdk;

public class MediaInfo {

    public static final String TAG = "PSR MediaInfo";

    public static final int LOW_DEFINITION = 1;
    public static final int STANDARD_DEFINITION = 2;
    public static final int HIGH_DEFINITION = 3;

    public static int LOW_BITRATE = 1200000;
    public static int MID_BITRATE = 2500000;
    public static int HIGH_BITRATE = 4000000;
    public static int DEFAULT_FRAMERATE = 15;

    /**
     * 根据清晰度获得码率
     *
     * @param mode 清晰度
     */
    public static int getBitRate(int mode) {
        // Any mode other than the three levels returns HIGH_BITRATE directly, with no settings
        // lookup.
        int default_bitrate = HIGH_BITRATE;
        switch (mode) {
            case LOW_DEFINITION:
                default_bitrate = UserSettings.getInt(101201, DefaultSettings.getInstance().getLowBitRate(LOW_BITRATE));
                break;
            case STANDARD_DEFINITION:
                default_bitrate = UserSettings.getInt(101202, DefaultSettings.getInstance().getNormalBitRate(MID_BITRATE));
                break;
            case HIGH_DEFINITION:
                default_bitrate = UserSettings.getInt(101203, DefaultSettings.getInstance().getHighBitRate(HIGH_BITRATE));
                break;
        }
        return default_bitrate;
    }

    public static String getMediaInfo(String url) {
        float[] mediaInfoList = MMCodecSdk.getInstance().GetMediaInfo(url);
        StringBuffer mediaInfo = new StringBuffer();
        for (float f : mediaInfoList) {
            mediaInfo.append(f).append("|");
        }
        // Every value is followed by a pipe, so the last character is dropped: [1.0, 2.5] builds
        // "1.0|2.5|" (length 8) and returns "1.0|2.5"; an empty array leaves length 0 and returns
        // an empty string.
        int len = mediaInfo.length();
        String mediaInfoStr;
        if (len > 1) {
            mediaInfoStr = mediaInfo.substring(0, len - 1);
        } else {
            mediaInfoStr = mediaInfo.toString();
        }
        Log.i(TAG, "mediaInfoStr:" + mediaInfoStr);
        return mediaInfoStr;
    }
}
