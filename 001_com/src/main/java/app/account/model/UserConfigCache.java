package app.account.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one UserConfig per user id in a map. Every read and write is synchronized on the map, so
 * threads can share one cache.
 */
class UserConfigCache {

    private final Map<String, UserConfig> map = new HashMap<>(2);

    /**
     * 尝试从本地缓存中获取指定的{@link UserConfig}实例
     *
     * @param userId 用户ID
     * @return 指定的{@link UserConfig}实例，如果不存在或userId为空，则返回null
     */
    public UserConfig get(String userId) {
        // A null or empty user id never reaches the map: get returns null and put does nothing.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        synchronized (this.map) {
            return this.map.get(userId);
        }
    }

    /**
     * 将一个{@link UserConfig}实例登记到本地缓存
     *
     * @param userId     用户ID
     * @param userConfig 本地缓存中对应的{@link UserConfig}实例，为null时从缓存中移除
     */
    public void put(String userId, UserConfig userConfig) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        synchronized (this.map) {
            // Passing null removes the entry rather than storing a null value.
            if (userConfig == null) {
                this.map.remove(userId);
            } else {
                this.map.put(userId, userConfig);
            }
        }
    }
}
