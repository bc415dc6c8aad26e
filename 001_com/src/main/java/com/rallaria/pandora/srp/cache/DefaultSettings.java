/*
 * Reads default recording options from the record_config.cfg asset as key=value properties and
 * offers typed getters over them. A single shared instance loads the file lazily. Each lookup
 * through getProperty(key) calls init, which takes the context from SRCommon and loads the file
 * once under a lock. The int and boolean overloads parse that string with a caller-supplied
 * fallback. A missing or unreadable asset leaves an empty property set, so every key lookup
 * returns "".
 */
package com.rallaria.pandora.srp.cache;

import android.content.Context;
import android.graphics.PointF;

import com.rallaria.pandora.srp.util.SRCommon;
import com.rallaria.pandora.srp.util.StringUtils;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 从 assets 配置文件读取的默认设置
 */
public class DefaultSettings {
    /**
     * Created eagerly. No file is read until the first lookup triggers init.
     */
    private static final DefaultSettings mInstance = new DefaultSettings();

    private static final String KEY_SUPPORTED_INTERRUPT = "IsSupportRecordPauseAndRestart"; // 是否支持中途暂停继续
    private static final String KEY_SUPPORTED_GALLERY = "IsSupportGallery"; // 是否支持相册
    private static final String KEY_ENABLE_MATER_MASK = "EnableWaterMask"; //是否支持screenrecord相册视频水印
    // 是否支持游戏声音 伴生配置开关KEY_MUSIC_ENGINE_IN_GAME
    private static final String KEY_SUPPORTED_MUSIC_IN_GAME = "IsSupportGameInnerMusic";
    // 游戏内音乐引擎
    private static final String KEY_MUSIC_ENGINE_IN_GAME = "GameInnerMusicEngine";

    private static final String KEY_NORMAL_BITRATE = "NormalBitrate";  // 普通码率
    private static final String KEY_HIGHEST_BITRATE = "HighestBitrate"; // 最高码率
    private static final String KEY_LOW_BITRATE = "LowBitrate"; // 最低码率

    private static final String KEY_SUPPORTED_ORIENTATION = "SupportedOrientation"; // 支持方向
    // 自由录制最短时长, <= 0 时使用默认值
    private static final String KEY_FREE_RECORD_MIN_DURATION = "FreeRecordMinDuration";

    // 背景音音轨数
    private static final String KEY_BGM_AUDIO_COUNT = "BgmAudioCount";
    //是否需要重用录屏权限
    private static final String KEY_Reuse_SR_Permission = "ReuseScreenRecordPermission";
    //是否弹出强制停止录屏警告，默认为1，不弹出则填 0
    private static final String showForceStopRecordWarn = "ShowForceStopRecordWarn";

    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;

    private static final String RECORD_CONFIG_FILE_NAME = "record_config.cfg";
    private static final String TAG = "PSR DefaultSettings";

    private Properties mAssetProperties;
    private Context mContext;
    private volatile boolean isInit;

    public static DefaultSettings getInstance() {
        return mInstance;
    }

    /**
     * A failure at open or parse is logged and leaves mAssetProperties empty or partly filled. The
     * stream is closed in finally either way.
     */
    private void loadAssetProperties(Context context) {
        mAssetProperties = new Properties();
        InputStream in = null;
        try {
            final String record_config = RECORD_CONFIG_FILE_NAME;
            in = context.getAssets().open(record_config);
            mAssetProperties.load(new InputStreamReader(in, "UTF-8"));

        } catch (Exception e) {
            LogUtil.e(TAG, "load asset properties failed: " + e);
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e2) {
                LogUtil.e(TAG, "load asset properties close failed: " + e2);
            }
        }
    }

    public int getBGMAudioCount(int defaultCount) {
        return getProperty(KEY_BGM_AUDIO_COUNT, defaultCount);
    }

    /**
     * The y value is flipped. For example, stored x=0.3 and y=0.25 give PointF(0.3, 0.75).
     */
    public PointF getDefaultManualRecorderPosition() {
        String x = getProperty("x");
        String y = getProperty("y");
        float fx = StringUtils.transStringToSafe(x, 0f);
        float fy = StringUtils.transStringToSafe(y, 0f);
        return new PointF(fx, 1.0f - fy);
    }

    public boolean getEnableWaterMask() {
        return getProperty(KEY_ENABLE_MATER_MASK, true);
    }

    public int getFreeRecordMinDuration(int defaultDuration) {
        int minDuration = getProperty(KEY_FREE_RECORD_MIN_DURATION, defaultDuration);
        if (minDuration > 0) {
            return minDuration;
        }
        return defaultDuration;
    }

    public int getHighBitRate(int defaultBitRate) {
        return getProperty(KEY_HIGHEST_BITRATE, defaultBitRate);
    }

    public int getLowBitRate(int defaultBitRate) {
        return getProperty(KEY_LOW_BITRATE, defaultBitRate);
    }

    public String getMusicEngineInGame() {
        return getProperty(KEY_MUSIC_ENGINE_IN_GAME);
    }

    public int getNormalBitRate(int defaultBitRate) {
        return getProperty(KEY_NORMAL_BITRATE, defaultBitRate);
    }

    public String getProperty(String key) {
        init();
        return getProperty(key, "");
    }

    public boolean getSupportGallery() {
        // 默认关闭
        return getProperty(KEY_SUPPORTED_GALLERY, false);
    }

    public boolean getSupportInterrupt() {
        // 默认关闭
        return getProperty(KEY_SUPPORTED_INTERRUPT, false);
    }

    public boolean getSupportMusicInGame() {
        // 默认关闭
        return getProperty(KEY_SUPPORTED_MUSIC_IN_GAME, false);
    }

    public int getSupportedOrientation(int defaultOrientation) {
        return getProperty(KEY_SUPPORTED_ORIENTATION, defaultOrientation);
    }

    /**
     * Double-checked locking: the volatile isInit lets later calls return without taking the lock.
     * The flag is set only after loading, so no thread sees it true while the properties are
     * unset. A failed load still sets isInit, so the asset is never retried. If SRCommon returns
     * no context, getApplicationContext throws.
     */
    public void init() {
        if (isInit) {
            return;
        }
        if (mContext == null) {
            mContext = SRCommon.getContext();
        }
        synchronized (this) {
            if (!isInit) {
                loadAssetProperties(mContext.getApplicationContext());
                isInit = true;
            }
        }
    }

    /**
     * Any integer other than 1 turns the warning off. For example, "0" or "2" both give false.
     */
    public boolean isShowForceStopRecordWarn() {
        String value = getProperty(showForceStopRecordWarn);
        int intVal = StringUtils.transStringToSafe(value, 1);
        return intVal == 1;
    }

    /**
     * Does not trigger loading. Before init has run, it returns null rather than defaultValue,
     * which callers of the int and boolean overloads then parse.
     */
    public String getProperty(String key, String defaultValue) {
        if (mAssetProperties == null) {
            return null;
        }
        String value = mAssetProperties.getProperty(key);
        if (value == null) { // 从assets中获取
            value = mAssetProperties.getProperty(key);
            LogUtil.i(TAG, "try read from assets debug config: [" + key + "=" + value + "]");
        }
        return value != null ? value : defaultValue;
    }

    public int getProperty(String key, int defaultValue) {
        String value = getProperty(key);
        int intVal = StringUtils.transStringToSafe(value, defaultValue);
        return intVal;
    }

    /**
     * An empty or missing value returns defaultValue before any parsing. Once loaded,
     * getProperty(key) yields "" for an absent key, so this branch covers it.
     */
    public boolean getProperty(String key, boolean defaultValue) {
        String value = getProperty(key);
        if (value != null && !value.isEmpty()) {
            boolean boolVal = StringUtils.transStringToSafe(value, defaultValue);
            return boolVal;
        }
        return defaultValue;
    }
}
