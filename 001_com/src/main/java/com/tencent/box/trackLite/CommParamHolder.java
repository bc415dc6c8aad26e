/*
 * Process-wide store of the common fields attached to every tracking report. setContentProvider
 * copies the values out of a ContentProvider and keeps its IParamProvider. The environment, match,
 * room and tournament getters delegate to that provider on every call. The session ID is made once
 * per instance at construction. The network string is read lazily through Track's application
 * context and cached until refreshNetworkState, and f_resolution is written by Track.init.
 */
package com.tencent.box.trackLite;

import android.content.Context;
import android.os.Build;

import com.tencent.box.trackLite.expand.LOG;
import com.tencent.box.trackLite.util.NetUtil;

import java.util.HashMap;
import java.util.Random;

public class CommParamHolder implements IParamProvider {

    private final String TAG = "CommParamHolder";

    // 灯塔信息
    public String attaid = null;
    public String token = null;

    /**
     * Null until setContentProvider runs. The four getters below dereference it, so calling any of
     * them earlier throws NullPointerException.
     */
    private IParamProvider appParamProvider;

    // apkVersion
    public String f_app_version = null;
    public String f_appkey = null;
    public String f_device = null;
    public String f_refer = null;

    // uid
    public String uid = null;
    // appid
    public String appid = null;
    // openid
    public String openid = null;
    // acctype
    public String acctype = null;

    /**
     * 页面信息
     */
    public String pageId = null;
    public String pageName = null;
    public String prePageId = null;

    public String channel_tag = null;

    /**
     * 设备信息
     */
    // os-版本
    String f_os = "android" + "#" + Build.VERSION.SDK_INT;

    /**
     * Stays empty until Track.init writes height x width into it.
     */
    String f_resolution = "";


    // 网络环境
    private String f_network = null;

    /**
     * 业务信息
     */
    String business = null;
    String bid = null;
    String sdk_appid = null;
    String game_id = null;
    String area_id = null;
    String partition = null;
    String role_id = null;

    // 耗时相关
    HashMap<String, Long> startTimeMap = new HashMap<>();

    // trackSDK版本
    public String SDK_VERSION = "track#0.0.1";

    /**
     * Pool of 36 characters used by getRandomString: the ten digits and the lowercase letters.
     */
    public String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";

    String f_sessionid = null;

    private static class CommParamHolderHolder {
        private static CommParamHolder INSTANCE = new CommParamHolder();
    }

    /**
     * Field initializers run before this body, so ALLOWED_CHARACTERS is already set when
     * getRandomString reads it. The result is the epoch second count followed by random
     * characters, cut to 20 characters. With a 10-digit second count, the first 10 random
     * characters are kept.
     */
    public CommParamHolder() {
        f_sessionid = System.currentTimeMillis() / 1000 + getRandomString(15);
        f_sessionid = f_sessionid.substring(0, 20);
    }

    public static CommParamHolder getInstance() {
        return CommParamHolderHolder.INSTANCE;
    }

    /**
     * 获取当前联网环境
     *
     * @return
     */
    private String getNetworkStr() {
        // Depends on Track.init having stored appContext. The result has the form providers#state.
        Context appContext = Track.getInstance().appContext;
        return NetUtil.getProvidersName(appContext) + "#" + NetUtil.getNetworkState(appContext);
    }

    private String getRandomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        // Each pass draws a uniform index into the pool and appends that one character.
        for (int i = 0; i <= length; i++) {
            // 从 ALLOWED_CHARACTERS 中随机取一个字符
            int number = random.nextInt(ALLOWED_CHARACTERS.length());
            sb.append(ALLOWED_CHARACTERS.substring(number, number + 1));
        }
        return sb.toString();
    }

    @Override
    public String getEnv() {
        return appParamProvider.getEnv();
    }

    @Override
    public String getMatchName() {
        return appParamProvider.getMatchName();
    }

    public String getNetwork() {
        // Lazy cache: only the first call, or a call after refreshNetworkState, queries the
        // system.
        if (f_network == null) {
            f_network = getNetworkStr();
        }
        return f_network;
    }

    @Override
    public String getRoomID() {
        return appParamProvider.getRoomID();
    }

    @Override
    public String getTournamentId() {
        return appParamProvider.getTournamentId();
    }

    public void refreshNetworkState() {
        // Re-reads unconditionally and replaces the value that getNetwork returns.
        f_network = getNetworkStr();
    }

    public void setContentProvider(ContentProvider contentProvider) {
        LOG.loggI(TAG, "sessionId :" + f_sessionid);
        LOG.loggI(TAG, "ContentProvider  :" + contentProvider);

        // Overwrites every field, including with null for values the Builder left unset. A null
        // contentProvider throws here. The session ID and resolution are left untouched.
        this.attaid = contentProvider.attaid;
        this.token = contentProvider.token;
        this.appParamProvider = contentProvider.provider;
        this.f_app_version = contentProvider.appVersion;
        this.f_appkey = contentProvider.appKey;
        this.acctype = contentProvider.accType;
        this.uid = contentProvider.uid;
        this.openid = contentProvider.openid;
        this.appid = contentProvider.appid;

        this.business = contentProvider.business;
        this.bid = contentProvider.bid;
        this.sdk_appid = contentProvider.sdk_appid;
        this.game_id = contentProvider.game_id;
        this.area_id = contentProvider.area_id;
        this.partition = contentProvider.partition;
        this.role_id = contentProvider.role_id;

        this.f_device = contentProvider.f_device;
        this.f_refer = contentProvider.f_refer;

        this.channel_tag = contentProvider.channel_tag;
    }

}
