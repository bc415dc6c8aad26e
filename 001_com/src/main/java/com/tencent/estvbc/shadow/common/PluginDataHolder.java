/*
 * A lazily created singleton whose public mutable fields hold shared plugin state: init params,
 * local switches, host and game callers, auth and tab responses, and broadcasting values. Fields
 * are read and written directly, with no locking.
 */
package com.tencent.estvbc.shadow.common;

public class PluginDataHolder {
    private PluginDataHolder() {
    }

    /**
     * The JVM initializes this nested class only on the first getInstance call, so INSTANCE is
     * created once and lazily, without explicit synchronization.
     */
    private static final class Holder {
        private static final PluginDataHolder INSTANCE = new PluginDataHolder();
    }

    public static PluginDataHolder getInstance() {
        return Holder.INSTANCE;
    }

    public InitParamBean initParam; // 游戏传递参数

    public LocalSwitchBean localSwitch; // 测试方便的本地开关
    public IHostCaller hostCaller; // 调用宿主接口
    public IGameCaller gameCaller; // 调用游戏接口

    public AuthBean authBean; // auth接口请求成功返回
    public TabConfigBean tabConfigBean; // tab接口请求成功返回

    public String productId;
    public String recordParam;
    public String appConfig;

    /**
     * An int with no initializer, so it starts at 0.
     */
    public int broadcastingState; // 广播状态

    public boolean shouldSpBroadcasting; // 是否满足SP广播
    public String broadcastingProductId; // 广播对应productId
    public String broadcastingEncoder; // 广播Encoder
    public String kaiboOpenID;
    public CommonInfo commonInfo; // 不经常使用的参数

    @Override
    public String toString() {
        // Leaves out hostCaller, gameCaller, recordParam, broadcastingState, broadcastingProductId
        // and commonInfo; nested beans print through their own toString.
        return "PluginDataHolder{" +
                "initParam=" + initParam +
                ", localSwitch=" + localSwitch +
                ", authBean=" + authBean +
                ", tabConfigBean=" + tabConfigBean +
                ", productId=" + productId +
                ", appConfig='" + appConfig + '\'' +
                ", shouldSpBroadcasting='" + shouldSpBroadcasting + '\'' +
                ", broadcastingEncoder='" + broadcastingEncoder + '\'' +
                ", kaiboOpenid='" + kaiboOpenID + '\'' +
                '}';
    }
}
