/*
 * Picks an even-sized recording resolution for a quality level that the encoder and screen can
 * hold. The type constructor reads the real screen size and the AVC encoder's maximum width and
 * height. compareQuality then steps down from the requested level until createQuality's size fits
 * both the encoder limits and the screen. createQuality takes the short-edge size from a per-level
 * user setting and scales the long edge by the screen's aspect ratio; the three-argument
 * constructor stores given values as is, without any of this.
 */
package com.rallaria.pandora.srp.media.info;

import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.os.Build;

import com.rallaria.pandora.srp.cache.UserSettings;
import com.rallaria.pandora.srp.util.DisplayUtil;
import com.rallaria.pandora.srp.util.SRCommon;
import com.rallaria.pandora.srp.util.log.LogUtil;

/**
 * 录屏视频的分辨率
 */

public class VideoQuality {
    private String TAG = "PSR VideoQuality";

    public static final int QUALITY_LOW_VALUE = 1;
    public static final int QUALITY_MID_VALUE = 2;
    public static final int QUALITY_HIGH_VALUE = 3;

    public int mVideoWidth;
    public int mVideoHeight;
    public int mType;

    /**
     * Largest width and height the AVC encoder accepts; they start at Integer.MAX_VALUE so
     * getCodecVideoCapability only ever lowers them.
     */
    private int mMinMaxSupportWidth = Integer.MAX_VALUE;
    private int mMinMaxSupportHeight = Integer.MAX_VALUE;
    private int mScreenWidth;
    private int mScreenHeight;

    public VideoQuality(int videoWidth, int videoHeight, int type) {
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
        this.mType = type;
    }

    /**
     * Steps down one type at a time until the size fits both the encoder limits and the screen. A
     * type below QUALITY_LOW_VALUE uses the default-case size from createQuality, whether it fits
     * or not.
     */
    private Point compareQuality(int type) {
        Point q = createQuality(type);
        if (type < QUALITY_LOW_VALUE || (q.x <= mMinMaxSupportWidth && q.y <= mMinMaxSupportHeight
                && q.x <= mScreenWidth && q.y <= mScreenHeight)) {
            return q;
        }
        return compareQuality(type - 1);
    }

    private Point createQuality(int type) {
        int qualitySize;

        switch (type) {
            case QUALITY_LOW_VALUE:
                qualitySize = UserSettings.getInt(101101, 540);
                break;
            case QUALITY_MID_VALUE:
                qualitySize = UserSettings.getInt(101102, 720);
                break;
            case QUALITY_HIGH_VALUE:
                qualitySize = UserSettings.getInt(101103, 1080);
                break;
            default:
                qualitySize = UserSettings.getInt(101100, 360);
                LogUtil.e(TAG, "Unexpected VideoQuality mType!");
                break;
        }
        // The configured size is the short edge; e.g. a 1080x2340 screen at the mid level (720)
        // gives 2340*720/1080 = 1560 for the long side.
        int shortEdge = Math.min(mScreenWidth, mScreenHeight);
        // Long side scaled to keep the screen's aspect ratio
        int longSize = Math.max(mScreenWidth, mScreenHeight) * qualitySize / shortEdge;

        Point qu;
        // When the setting under 100022 is 1 (default 2) the configured size becomes the width and
        // the long side the height; otherwise the long side is the width.
        if (UserSettings.getInt(100022, 2) == 1) {
            qu = new Point(qualitySize, longSize);
        } else {
            qu = new Point(longSize, qualitySize);
        }
        LogUtil.d(TAG, "createQuality mType:" + type + ",width:" + qu.x + ",height:" + qu.y);
        return qu;
    }

    private void getCodecVideoCapability(int screenWidth, int screenHeight) {
        // Up to Lollipop the limits are simply the screen size passed in; later versions query an
        // AVC encoder for its upper supported width and height.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {//L
            mMinMaxSupportWidth = screenWidth;
            mMinMaxSupportHeight = screenHeight;
        } else {
            MediaCodec mediaCodec = null;
            try {
                mediaCodec = MediaCodec.createEncoderByType("video/avc");
                MediaCodecInfo mediaCodecInfo = mediaCodec.getCodecInfo();
                MediaCodecInfo.CodecCapabilities capabilities = mediaCodecInfo.getCapabilitiesForType("video/avc");
                if (capabilities != null) {
                    MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                    int maxSupportWidth = videoCapabilities.getSupportedWidths().getUpper();
                    int maxSupportHeight = videoCapabilities.getSupportedHeights().getUpper();

                    if (mMinMaxSupportWidth > maxSupportWidth) {
                        mMinMaxSupportWidth = maxSupportWidth;
                    }

                    if (mMinMaxSupportHeight > maxSupportHeight) {
                        mMinMaxSupportHeight = maxSupportHeight;
                    }
                }
            } catch (Exception e) {
            } finally {
                if (mediaCodec != null) {
                    mediaCodec.release();
                }
            }
        }
        LogUtil.d(TAG, "mMinMaxSupportWidth = " + mMinMaxSupportWidth + ", mMinMaxSupportHeight = " + mMinMaxSupportHeight);
    }

    public static String getQualityByType(int type) {
        // Builds a full screen-and-encoder probe just to format the result as "width*height", e.g.
        // "720*1560".
        VideoQuality videoQuality = new VideoQuality(type);
        return videoQuality.mVideoWidth + "*" + videoQuality.mVideoHeight;
    }

    @Override
    public String toString() {
        return "VideoQuality{" +
                "mVideoWidth=" + mVideoWidth +
                ", mVideoHeight=" + mVideoHeight +
                ", mType=" + mType +
                '}';
    }

    /**
     * Screen size and encoder limits must be set before compareQuality runs, since both
     * createQuality and the fit test read them; mType keeps the requested type even when a lower
     * one was chosen.
     */
    public VideoQuality(int type) {
        Point point = DisplayUtil.getScreenRealMetrics(SRCommon.getContext());
        getCodecVideoCapability(point.x, point.y);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
        mType = type;
        LogUtil.i(TAG, "mType:" + type + ",ScreenWidth:" + mScreenWidth + ",ScreenHeight:" + mScreenHeight);
        Point q = compareQuality(type);

        // Dimensions are rounded down to even, e.g. 1561 becomes 1560.
        mVideoWidth = isOdd(q.x) ? q.x - 1 : q.x;
        mVideoHeight = isOdd(q.y) ? q.y - 1 : q.y;
    }

    private boolean isOdd(int n) {
        return (n & 1) != 0;
    }


}
