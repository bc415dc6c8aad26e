/*
 * Lets callers register a user-state callback with its user info and a tag, receive an id, and
 * later fire that callback once by that id. register stores an entry in the Registry. notifyState
 * removes the entry first and only then invokes the callback. As a result, each id is delivered at
 * most once, and a second notify for the same id does nothing.
 */
package app.account.model;

import com.dalvolin.common.intf.UserInfo;
import com.dalvolin.common.intf.XunyouUserStateCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * "通知用户状态"功能的实现
 */
public class UserStateNotifier {

    /**
     * "通知用户状态"回调注册表
     */
    private final Registry registry;

    public UserStateNotifier() {
        this.registry = new Registry();
    }

    /**
     * 注册"用户状态"回调
     *
     * @param userInfo          用户信息
     * @param userStateCallback 回调
     * @param userData          附带数据
     * @return 注册成功后，返回登记ID号
     */
    public int register(UserInfo userInfo, XunyouUserStateCallback userStateCallback, Object userData) {
        if (userInfo == null) {
            throw new NullPointerException("UserInfo can not be null");
        }
        // The callback and tag may be null. An entry with a null callback is still stored and
        // removed on notify, but nothing is invoked.
        return this.registry.add(userInfo, userStateCallback, userData);
    }

    /**
     * 移除并执行单个"用户状态"回调
     *
     * @param id             登记ID号
     * @param loginState     传给回调的状态
     * @param subState       传给回调的子状态
     * @param expiredTimestr 传给回调的字符串
     */
    public void notifyState(int id, int loginState, int subState, String expiredTimestr) {
        // The entry is removed under the registry lock, but the callback runs after that lock is
        // released, so a callback can call register or notifyState without blocking.
        Registry.Entry entry = this.registry.remove(id);
        if (entry != null) {
            XunyouUserStateCallback callback = entry.callback;
            if (callback != null) {
                callback.onXunyouUserState(entry.info, entry.tag, loginState, subState, expiredTimestr);
            }
        }
    }

    /**
     * "通知用户状态"回调注册表
     */
    private static class Registry {

        static class Entry {

            final int id;
            final UserInfo info;
            final XunyouUserStateCallback callback;
            final Object tag;

            Entry(int id, UserInfo info, XunyouUserStateCallback callback, Object tag) {
                this.id = id;
                this.info = info;
                this.callback = callback;
                this.tag = tag;
            }
        }

        /**
         * The counter is static, so ids are unique across all Registry instances. Because it is
         * pre-incremented, the first id handed out is 1001.
         */
        private static volatile int nextId = 1000;
        private final List<Entry> entries = new ArrayList<>(8);

        /**
         * 登记一个回调注册项
         *
         * @param info     用户信息
         * @param callback 回调接口
         * @param tag      标签
         * @return 成功登记后，返回注册项ID号
         */
        int add(UserInfo info, XunyouUserStateCallback callback, Object tag) {
            int id;
            // Incrementing under the class lock keeps two concurrent add calls from getting the
            // same id.
            synchronized (Registry.class) {
                id = ++nextId;
            }
            Entry entry = new Entry(id, info, callback, tag);
            synchronized (this.entries) {
                this.entries.add(entry);
            }
            return id;
        }

        /**
         * 移除并返回一个回调注册项
         *
         * @param id 注册项ID号
         * @return 如果找到，则返回它；否则，返回null
         */
        Entry remove(int id) {
            synchronized (this.entries) {
                Entry entry;
                // Searching from the end finds recently added entries first. Ids are unique, so at
                // most one entry matches.
                for (int i = this.entries.size() - 1; i >= 0; --i) {
                    entry = this.entries.get(i);
                    if (entry.id == id) {
                        return this.entries.remove(i);
                    }
                }
            }
            return null;
        }
    }
}
