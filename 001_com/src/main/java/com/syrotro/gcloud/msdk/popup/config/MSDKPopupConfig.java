/*
 * Turns a popup record from JSON into a config object, rejects records whose scene, window,
 * content or frequency code is unknown, and then checks the content against its signature. For
 * rich text and HTML, the check reads a cached file whose name is built from the type codes and
 * sig, decrypts it, and compares the MD5 of the text with sig. For a URL it hashes uri itself, and
 * plugin content is not hashed. The isValid flag is set only by that check and is carried along by
 * copy and clone. compareTo orders configs by higher priority first, then newer publish time, then
 * scene name, and toJSONObject writes the same keys that parsing reads.
 */
package com.syrotro.gcloud.msdk.popup.config;

import android.content.Context;
import android.text.TextUtils;

import com.syrotro.gcloud.msdk.pelronix.core.MSDKPlatform;
import com.syrotro.gcloud.msdk.popup.base.MSDKCloneable;
import com.syrotro.gcloud.msdk.popup.utils.FileUtils;
import com.syrotro.gcloud.msdk.popup.utils.JsonUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKCryptUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;
import com.syrotro.gcloud.msdk.popup.utils.Md5;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKPopupConfig implements MSDKCloneable<MSDKPopupConfig>, Comparable {
    public int popID;                       // 弹窗ID
    public SceneType sceneType;             // 场景类型
    public String scene;                    // 场景
    public String validPlatform;            // 有效平台
    public WindowType windowType;          // 弹窗类型，1:可跳过弹窗，2:不可跳过弹窗
    public ContentType contentType;        // 弹窗内容类型，1:富文本，2:HTML，3:URL, 4:插件
    public String uri = "";                 // content内容，根据contentType不同，uri表示的含义也不同
    public String sig = "";                 // 弹窗签名, 防篡改
    public Frequency frequency;            // 弹出频率, 1:仅弹出一次, 2:每次打开必弹, 3:满足条件必弹
    public int priority = 0;               // 弹窗优先级，优先级相同时按照发布时间排序
    public long publishTime = 0;           // 发布时间，优先级相同时按照发布时间排序, 越新的越往前排
    public String checkUrl = "";           // 查询游戏是否需要弹窗URL
    public String reportUrl = "";          // 上报弹窗URL
    public String nativeStyle = "";         // 原生弹窗配置
    public long validTime = 0;             // 弹窗配置有效时间
    public long expireTime = 0;            // 弹窗过期时间
    /**
     * Written only by checkLegality and copy. Being volatile, a thread reading isValid() sees the
     * latest result of a check run on another thread.
     */
    private volatile boolean isValid = false; // checkLegality校验通过后为true

    /**
     * Used only by clone, which then fills every field through copy.
     */
    private MSDKPopupConfig() {
    }


    /**
     * Both directories sit under the app's internal files directory: getPopupFilePath puts rich
     * text and HTML in the html one and plugins in the plugin one.
     */
    static File getHtmlFileDir(Context context) {
        return new File(context.getFilesDir(), "popup/html");
    }

    static File getPluginFileDir(Context context) {
        return new File(context.getFilesDir(), "popup/plugin");
    }

    /**
     * Every read supplies a default: 0 for numbers, empty for strings, and the ERROR id for the
     * four enum codes. An absent or unmatched code therefore ends up as ERROR, and parse rejects
     * the record instead of this method failing.
     */
    private void initWithJson(JSONObject json) {
        popID = JsonUtils.getInt(json, PopupJsonKey.POP_ID, 0);
        sceneType = SceneType.valueOf(JsonUtils.getInt(json, PopupJsonKey.SCENE_TYPE, SceneType.ERROR.id));
        scene = JsonUtils.getString(json, PopupJsonKey.SCENE, "");
        validPlatform = JsonUtils.getString(json, PopupJsonKey.VALID_PLATFORM, "");
        windowType = WindowType.valueOf(JsonUtils.getInt(json, PopupJsonKey.WINDOW_TYPE, WindowType.ERROR.id));
        contentType = ContentType.valueOf(JsonUtils.getInt(json, PopupJsonKey.CONTENT_TYPE, ContentType.ERROR.id));
        uri = JsonUtils.getString(json, PopupJsonKey.URI, "");
        sig = JsonUtils.getString(json, PopupJsonKey.SIG, "");
        frequency = Frequency.valueOf(JsonUtils.getInt(json, PopupJsonKey.FREQUENCY,Frequency.ERROR.id));
        priority = JsonUtils.getInt(json, PopupJsonKey.PRIORITY, 0);
        publishTime = JsonUtils.getLong(json, PopupJsonKey.PUBLISH_TIME, 0);
        checkUrl = JsonUtils.getString(json, PopupJsonKey.CHECK_URL, "");
        reportUrl = JsonUtils.getString(json, PopupJsonKey.REPORT_URL, "");
        nativeStyle = JsonUtils.getString(json, PopupJsonKey.NATIVE_STYLE, "");
        validTime = JsonUtils.getLong(json, PopupJsonKey.VALID_TIME, 0);
        expireTime = JsonUtils.getLong(json,PopupJsonKey.EXPIRE_TIME, 0);
    }

    /**
     * Returns null both when the text is not valid JSON and when any of the four enum codes is
     * unknown. Otherwise the config is returned even when its signature check fails, so callers
     * must consult isValid().
     */
    public static MSDKPopupConfig parse(String jsonStr) {
        MSDKPopupConfig popupConfig = null;
        try {
            popupConfig = new MSDKPopupConfig(jsonStr);
        } catch (JSONException e) {
            MSDKPopupLog.e("MSDKPopupConfig.parse err: " + e);
            return null;
        }
        if (popupConfig.sceneType == SceneType.ERROR ||
                popupConfig.windowType == WindowType.ERROR ||
                popupConfig.contentType == ContentType.ERROR ||
                popupConfig.frequency == Frequency.ERROR) {
            return null;
        }
        // Runs the content check right away, so isValid() already reflects the content when the
        // caller gets the config.
        checkLegality(popupConfig);
        return popupConfig;
    }

    /**
     * Same as the string form, except that no JSON syntax error can arise because the object is
     * already parsed.
     */
    public static MSDKPopupConfig parse(JSONObject json) {
        MSDKPopupConfig popupConfig = new MSDKPopupConfig(json);
        if (popupConfig.sceneType == SceneType.ERROR ||
                popupConfig.windowType == WindowType.ERROR ||
                popupConfig.contentType == ContentType.ERROR ||
                popupConfig.frequency == Frequency.ERROR) {
            return null;
        }
        checkLegality(popupConfig);
        return popupConfig;
    }

    // A parsed config is checked at once against the game's Activity that the SDK holds; a URL
    // config needs none.
    private static void checkLegality(MSDKPopupConfig config) {
        Context context = MSDKPlatform.getActivity();
        // When this is skipped (no Activity and not URL content), isValid keeps its initial false
        // until a caller runs checkLegality(Context) itself. A URL config may reach it with a null
        // context, which its branch never touches.
        if (context != null || config.contentType == ContentType.URL) {
            config.checkLegality(context);
        }
    }

    public boolean checkLegality(final Context context) {
        // Cleared first so that a failed or skipped check never leaves an earlier true behind. The
        // method returns the freshly computed value.
        isValid = false;
        if (contentType == ContentType.RICH_TEXT || contentType == ContentType.HTML) {
            final String popupFilePath = getPopupFilePath(context);
            // The path embeds the scene, window and content codes plus sig, so a different
            // signature always points at a different file.
            final File file = new File(popupFilePath);
            if (file.exists()) {
                byte[] content = FileUtils.read(file);
                if (content == null || content.length <= 0) {
                    MSDKPopupLog.e(String.format("%s, content is empty", popupFilePath));
                } else {
                    // If decrypt invokes the listener, the plaintext it hands over is encrypted
                    // again and written over the same file.
                    String decryptedContent = MSDKCryptUtils.decrypt(context, content, new MSDKCryptUtils.OnUpdateEncryptionListener() {
                        @Override
                        public void onUpdate(byte[] decryptedContent) {
                            String encryptedContent = MSDKCryptUtils.encrypt(context, decryptedContent);
                            FileUtils.write(file.getAbsolutePath(), encryptedContent.getBytes()); // 覆盖源文件
                        }
                    });
                    if (!TextUtils.isEmpty(decryptedContent)) {
                        // Both sides are lower-cased, so the comparison succeeds whether sig holds
                        // an upper- or lower-case hex digest.
                        isValid = TextUtils.equals(sig.toLowerCase(), Md5.md5(decryptedContent).toLowerCase());
                        if (!isValid) {
                            MSDKPopupLog.e(String.format("%s, md5 is invalid", popupFilePath));
                        }
                    } else {
                        MSDKPopupLog.e(String.format("%s, decryptedContent is empty", popupFilePath));
                    }
                }
            } else {
                MSDKPopupLog.e(String.format("%s is not exists", popupFilePath));
            }
        } else if (contentType == ContentType.URL) {
            // For URL content the signature covers the uri string itself, and no file is read.
            isValid = TextUtils.equals(sig.toLowerCase(), Md5.md5(uri).toLowerCase());
            if (!isValid) {
                MSDKPopupLog.e(String.format("%s, md5 is invalid", uri));
            }
        } else if (contentType == ContentType.PLUGIN) {
            // 插件文件不做校验
        }
        return isValid;
    }

    /**
     * Sorting ascending puts higher priority first. For example, comparing a priority-3 config
     * against a priority-5 one gives 5 - 3 = 2, so the 3 goes after. Equal priorities fall back to
     * newer publishTime first, then to the other config's scene compared with this one, which
     * ranks "b" before "a". An empty scene on either side counts as equal.
     */
    @Override
    public int compareTo(Object o) {
        MSDKPopupConfig config = (MSDKPopupConfig) o;
        int priorityDiff = config.priority - priority;
        if (priorityDiff != 0) {
            return priorityDiff;
        }
        long publishTimeDiff = config.publishTime - publishTime;
        if (publishTimeDiff == 0) { // 如果优先级和发布时间都相同，则按照场景排序（按照字母顺序先后）
            if (!TextUtils.isEmpty(config.scene) && !TextUtils.isEmpty(this.scene)) {
                return config.scene.compareTo(this.scene);
            }
            return 0;
        }
        // The long difference is reduced to its sign, since casting a long difference to int could
        // change its sign.
        return publishTimeDiff > 0 ? 1 : -1;
    }

    /**
     * The source's four enum fields must be non-null, since their ids are read. Each is
     * re-resolved through valueOf, which yields the same constant. Strings are shared by
     * reference. isValid is carried over, so the copy keeps the check result without reading the
     * file again.
     */
    public void copy(MSDKPopupConfig config) {
        this.popID = config.popID;
        this.sceneType = SceneType.valueOf(config.sceneType.id);
        this.scene = config.scene;
        this.validPlatform = config.validPlatform;
        this.windowType = WindowType.valueOf(config.windowType.id);
        this.contentType = ContentType.valueOf(config.contentType.id);
        this.uri = config.uri;
        this.sig = config.sig;
        this.frequency = Frequency.valueOf(config.frequency.id);
        this.priority = config.priority;
        this.publishTime = config.publishTime;
        this.validTime = config.validTime;
        this.checkUrl = config.checkUrl;
        this.reportUrl = config.reportUrl;
        this.nativeStyle = config.nativeStyle;
        this.expireTime = config.expireTime;
        this.isValid = config.isValid;
    }

    /**
     * Example: scene type 1, window type 2, HTML (2) and sig "abc" give <files
     * dir>/popup/html/MSDKPopup_1_2_2_abc.html. URL and ERROR content types get an empty string.
     * The context is required for the files directory.
     */
    public String getPopupFilePath(Context context) {
        if (contentType == ContentType.RICH_TEXT || contentType == ContentType.HTML) {
            return String.format("%s%sMSDKPopup_%d_%d_%d_%s.html",
                    getHtmlFileDir(context).getAbsolutePath(), File.separator, sceneType.id, windowType.id, contentType.id, sig);
        }
        if (contentType == ContentType.PLUGIN) {
            return String.format("%s%sMSDKPopup_%d_%d_%d_%s.apk",
                    getPluginFileDir(context).getAbsolutePath(), File.separator, sceneType.id, windowType.id, contentType.id, sig);
        }
        return "";
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * Enums are written as their numeric ids under the same keys initWithJson reads. isValid is
     * not written, so parsing the result runs the check again. Returns null if any put throws.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PopupJsonKey.POP_ID, popID);
            jsonObject.put(PopupJsonKey.SCENE_TYPE, sceneType.id);
            jsonObject.put(PopupJsonKey.SCENE, scene);
            jsonObject.put(PopupJsonKey.VALID_PLATFORM, validPlatform);
            jsonObject.put(PopupJsonKey.WINDOW_TYPE, windowType.id);
            jsonObject.put(PopupJsonKey.CONTENT_TYPE, contentType.id);
            jsonObject.put(PopupJsonKey.URI, uri);
            jsonObject.put(PopupJsonKey.SIG, sig);
            jsonObject.put(PopupJsonKey.FREQUENCY, frequency.id);
            jsonObject.put(PopupJsonKey.PRIORITY, priority);
            jsonObject.put(PopupJsonKey.PUBLISH_TIME, publishTime);
            jsonObject.put(PopupJsonKey.CHECK_URL, checkUrl);
            jsonObject.put(PopupJsonKey.REPORT_URL, reportUrl);
            jsonObject.put(PopupJsonKey.NATIVE_STYLE, nativeStyle);
            jsonObject.put(PopupJsonKey.VALID_TIME, validTime);
            jsonObject.put(PopupJsonKey.EXPIRE_TIME, expireTime);
            return jsonObject;
        } catch (Exception ex) {
            MSDKPopupLog.e("MSDKPopupConfig.toJsonString err: " + ex.toString());
            return null;
        }
    }

    /**
     * Builds through the private no-argument constructor and copy, so the new object gets the same
     * field values and check result without any parsing or file access.
     */
    @Override
    public MSDKPopupConfig clone() {
        MSDKPopupConfig newPopupConfig = new MSDKPopupConfig();
        newPopupConfig.copy(this);
        return newPopupConfig;
    }

    private MSDKPopupConfig(JSONObject json) {
        initWithJson(json);
    }

    /**
     * Logs malformed JSON and rethrows it, so parse(String) can log once more and return null.
     */
    private MSDKPopupConfig(String jsonStr) throws JSONException {
        try {
            JSONObject json = new JSONObject(jsonStr);
            initWithJson(json);
        } catch (JSONException je) {
            MSDKPopupLog.e("MSDKPopupConfig.Constructor err: " + je.toString());
            throw  je;
        }
    }

    /**
     * Some wire names differ from the field names: windowType is read from pop_type and frequency
     * from pop_freq.
     */
    private interface PopupJsonKey {
        String POP_ID = "pop_id";
        String SCENE_TYPE = "scene_type";
        String SCENE = "scene";
        String VALID_PLATFORM = "valid_platform";
        String WINDOW_TYPE = "pop_type";
        String CONTENT_TYPE = "content_type";
        String URI = "uri";
        String SIG = "sig";
        String FREQUENCY = "pop_freq";
        String PRIORITY = "priority";
        String PUBLISH_TIME = "publish_time";
        String VALID_TIME = "valid_time";
        String CHECK_URL = "check_url";
        String REPORT_URL = "report_url";
        String NATIVE_STYLE = "native_style";
        String EXPIRE_TIME = "expire_time";
    }

    public enum SceneType {
        ERROR(-1),// 错误的场景类型

        DEFAULT(0), // 任意场景

        LAUNCH(1),// 启动前
        BEFORE_PLATFORM_LOGIN(2),// 拉前
        AFTER_PLATFROM_LOGIN(3),// 登录后
        BEFORE_LOGIN_CALLBACK(4), // 登录时候
        BEFORE_AUTO_LOGIN_CALLBACK(5),// 自动登录的时候
        ;

        public int id;

        SceneType(int id) {
            this.id = id;
        }

        /**
         * Linear search over the constants. An unmatched id is logged and returned as ERROR, and
         * no exception is thrown.
         */
        public static SceneType valueOf(int id) throws IllegalArgumentException {
            for (SceneType sceneType : SceneType.values()) {
                if (sceneType.id == id) {
                    return sceneType;
                }
            }
            MSDKPopupLog.e(String.format("SceneType.valueOf err: %d cannot match SceneType", id));
            return ERROR;
        }
    }

    public enum WindowType {
        ERROR(-1), // 错误的弹窗类型
        CAN_SKIP(1),
        NO_SKIP(2);

        public int id;

        WindowType(int id) {
            this.id = id;
        }

        /**
         * Same lookup as SceneType.valueOf: unknown ids are logged and map to ERROR.
         */
        public static WindowType valueOf(int id) throws IllegalArgumentException {
            for (WindowType windowType : WindowType.values()) {
                if (windowType.id == id) {
                    return windowType;
                }
            }
            MSDKPopupLog.e(String.format("WindowType.valueOf err: %d cannot match WindowType", id));
            return ERROR;
        }
    }

    public enum ContentType {
        ERROR(-1),  // 错误的弹窗内容类型
        RICH_TEXT(1),
        HTML(2),
        URL(3),
        PLUGIN(4);

        public int id;

        ContentType(int id) {
            this.id = id;
        }

        /**
         * Same lookup as SceneType.valueOf: unknown ids are logged and map to ERROR.
         */
        public static ContentType valueOf(int id) throws IllegalArgumentException {
            for (ContentType contentType : ContentType.values()) {
                if (contentType.id == id) {
                    return contentType;
                }
            }
            MSDKPopupLog.e(String.format("ContentType.valueOf err: %d cannot match ContentType", id));
            return ERROR;
        }
    }

    public enum Frequency {
        ERROR(-1),    // 错误的频率
        ONCE(1),      // 只显示一次，第一次显示后，不再显示
        ALWAYS(2),    // 总是需要显示
        CONDITION(3); // 满足条件的时候显示

        public int id;

        Frequency(int id) {
            this.id = id;
        }

        /**
         * Same lookup as SceneType.valueOf: unknown ids are logged and map to ERROR.
         */
        public static Frequency valueOf(int id) throws IllegalArgumentException {
            for (Frequency frequency : Frequency.values()) {
                if (frequency.id == id) {
                    return frequency;
                }
            }
            MSDKPopupLog.e(String.format("Frequency.valueOf err: %d cannot match Frequency", id));
            return ERROR;
        }
    }
}
