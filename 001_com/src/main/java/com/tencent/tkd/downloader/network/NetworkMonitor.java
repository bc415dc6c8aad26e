/*
 * Contract for reading the current network type, subscribing to changes in it and getting a string
 * key for the current network; listeners receive the new type on each change.
 */
package com.tencent.tkd.downloader.network;

/**
 * 网络监视器接口，用于监视网络状态变化
 */
public interface NetworkMonitor {
    /**
     * 获取当前网络类型
     */
    NetworkType getNetworkType();

    /**
     * 添加网络变化监听器
     */
    void addListener(NetworkChangeListener listener);

    String getNetworkKey();

    /**
     * 网络变化监听器接口
     */
    interface NetworkChangeListener {
        /**
         * 当网络发生变化时回调
         *
         * @param networkType 新的网络类型
         */
        void onNetworkChanged(NetworkType networkType);
    }
}
