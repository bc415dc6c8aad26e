/*
 * Configures a hardware video encoder that takes its frames from a Surface rather than from byte
 * buffers. selectVideoCodec walks the platform codec list for the first encoder that supports the
 * MIME type and offers a recognized color format, using selectColorFormat and
 * isRecognizedVideoFormat. prepareSurfaceEncoder resets the track, end-of-stream and muxer state
 * shared with MediaEncoder, builds a MediaFormat from the construction-time size and bit rate plus
 * a stored frame-rate setting, configures the codec and returns its input surface for subclasses
 * to draw into. signalEndOfInputStream later marks the end of that surface input.
 */
package com.rallaria.pandora.srp.media.record;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.rallaria.pandora.srp.cache.UserSettings;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.IOException;

/**
 * 视频编码器基类：选择编码器与色彩格式，并以 Surface 作为输入配置编码器
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public abstract class MediaVideoEncoderBase extends MediaEncoder {

    private static final String TAG = "PSR MediaVideoEncoderBase";
    private static final boolean DEBUG = false;

    protected final int mWidth;
    protected final int mHeight;
    protected final int mBitRate;

    /** 视频保存支持的格式 */
    protected static int[] recognizedFormats = new int[] {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
    };

    public MediaVideoEncoderBase(final MediaMuxerWrapper muxer, final MediaEncoderListener listener, final int width, final int height, final int bitRate) {
        super(muxer, listener);

        mWidth = width;
        mHeight = height;
        mBitRate = bitRate;
    }

    /**
     * 判断视频保存的格式是否支持
     */
    protected static final boolean isRecognizedVideoFormat(final int colorFormat) {
        // A null table is treated as empty, so every color format is then rejected.
        final int n = recognizedFormats != null ? recognizedFormats.length : 0;
        for (int i = 0; i < n; i++) {
            if (recognizedFormats[i] == colorFormat) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据指定的格式从MediaCodecInfo中选择色彩格式
     */
    protected static final int selectColorFormat(final MediaCodecInfo codecInfo, final String mimeType) {
        int result = 0;
        final MediaCodecInfo.CodecCapabilities caps;
        try {
            // 设置最大优先级加速自身的运行效率
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            caps = codecInfo.getCapabilitiesForType(mimeType);
        } finally {
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        }
        int colorFormat;
        // The first recognized format in the codec's own list order wins; with only
        // COLOR_FormatSurface recognized, the result is either that constant or 0.
        for (int i = 0; i < caps.colorFormats.length; i++) {
            colorFormat = caps.colorFormats[i];
            if (isRecognizedVideoFormat(colorFormat)) {
                if (result == 0)
                    result = colorFormat;
                break;
            }
        }
        if (result == 0)
            LogUtil.e(TAG, "couldn't find a good color format for " + codecInfo.getName() + " / " + mimeType);
        // 0 means no usable format, and selectVideoCodec treats only values above 0 as a match.
        return result;
    }

    /**
     * 选择可用的编码器
     */
    protected static final MediaCodecInfo selectVideoCodec(final String mimeType) {
        // 编码器，且可处理指定的 MIME 类型及色彩格式
        final int numCodecs = MediaCodecList.getCodecCount();
        MediaCodecInfo codecInfo;
        for (int i = 0; i < numCodecs; i++) {
            codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) { // 判断是否为编码器，true为编码器
                continue;
            }
            // 获取该编码器支持的MIME类型
            final String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                // The MIME match ignores case; the first qualifying encoder in list order is
                // returned, and null is returned when none qualifies.
                if (types[j].equalsIgnoreCase(mimeType) && selectColorFormat(codecInfo, mimeType) > 0) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    /**
     * 配置编码参数(bitrate)
     */
    protected int calcBitRate(final int frameRate) {
        // Bits per second are frames per second times BPP times the pixel count; for example, 30
        // fps at 1280x720 gives 30 × 0.25 × 921600 = 6,912,000, logged as about 6.59 Mbps.
        final int bitrate = (int) (frameRate * BPP * mWidth * mHeight);
        LogUtil.i(TAG, String.format("bitrate=%5.2f[Mbps]", bitrate / 1024f / 1024f));
        return bitrate;
    }

    @TargetApi(18)
    protected Surface prepareSurfaceEncoder(final String mimeType, final int frameRate) throws IOException, IllegalArgumentException {
        // Clearing these first means a re-prepared encoder carries no track index or end-of-stream
        // flag over from an earlier session.
        mTrackIndex = -1;
        mIsEOS = false;
        mMuxerStarted = false;

        final MediaCodecInfo videoCodecInfo = selectVideoCodec(mimeType);
        if (videoCodecInfo == null) {
            // This is thrown before any codec is created, so nothing needs releasing on this path.
            throw new IllegalArgumentException("Unable to find an appropriate codec for " + mimeType);
        }

        // The frameRate argument is only the default; a stored setting under this key overrides
        // it.
        final int frameRateSetting = UserSettings.getInt(100025, frameRate);

        // 配置编码参数
        final MediaFormat format = MediaFormat.createVideoFormat(mimeType, mWidth, mHeight);
        // The Surface color format matches the createInputSurface call below; byte-buffer input is
        // not used.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRateSetting);
        // Requests a key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        // 0: BITRATE_MODE_CQ, 1: BITRATE_MODE_VBR, 2: BITRATE_MODE_CBR
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        mMediaCodec = MediaCodec.createEncoderByType(mimeType);
        //-----------------------------------Android P-----------------------------------
        if (Build.VERSION.SDK_INT >= 28 && UserSettings.getBoolean(100024, true)) {
            // Capabilities are read from the codec actually created by type, which is not
            // necessarily videoCodecInfo.
            MediaCodecInfo.CodecCapabilities codecCapabilities = mMediaCodec.getCodecInfo().getCapabilitiesForType(mimeType);
            MediaCodecInfo.EncoderCapabilities encoderCapabilitie = codecCapabilities.getEncoderCapabilities();
            // When CQ is supported it replaces the VBR mode set above, and the quality is set to
            // the top of the codec's range; the bit-rate key stays in the format.
            if (encoderCapabilitie.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ)) {
                //设置CQ编码模式
                format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
                format.setInteger(MediaFormat.KEY_QUALITY, encoderCapabilitie.getQualityRange().getUpper());//最佳质量
            }
            //设置编码级别
            MediaCodecInfo.CodecProfileLevel[] codecProfileLevels = codecCapabilities.profileLevels;
            // Takes the level from the first listed entry with the AVC High profile; if none
            // exists, profile and level stay unset.
            for (MediaCodecInfo.CodecProfileLevel item : codecProfileLevels) {
                if (item.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh) {
                    format.setInteger(MediaFormat.KEY_LEVEL, item.level);
                    format.setInteger(MediaFormat.KEY_PROFILE, item.profile);
                    break;
                }
            }
        }
        //------------------------------------------------------------------------------------------
        LogUtil.i(TAG, "format: " + format);

        // configure must run before createInputSurface, because the codec only hands out an input
        // surface once it is configured.
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        final Surface result = mMediaCodec.createInputSurface();
        return result;
    }

    /**
     * 通知编码器 Surface 输入结束
     */
    @Override
    protected void signalEndOfInputStream() {
        // Below API 18 no end-of-stream is sent to the codec; only the flag below is set.
        if (Build.VERSION.SDK_INT >= 18) {
            mMediaCodec.signalEndOfInputStream();
        }
        mIsEOS = true;
    }

    /**
     * Bits per pixel per frame used by calcBitRate.
     */
    private static final float BPP = 0.25f;
}
