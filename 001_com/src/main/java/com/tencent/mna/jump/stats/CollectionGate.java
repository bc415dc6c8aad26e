package com.tencent.mna.jump.stats;

/**
 * 采集门禁基类
 * 提供采集开关功能，用于控制采集流程
 * 
 * <ul>
 * <li>disabled=false 表示采集正常进行</li>
 * <li>disabled=true  表示采集被禁用</li>
 * </ul>
 */
public class CollectionGate {

    /**
     * 采集开关，默认false
     * 
     * <p>volatile 保证多线程可见性</p>
     */
    protected volatile boolean disabled = false;

    /**
     * 仅包内可直接构造
     */
    CollectionGate() {}

    /**
     * 设置采集开关状态
     * 
     * @param disabled true 表示禁用采集，false 表示允许正常采集
     */
    public void setDisabled(boolean disabled) {
        // Volatile write, so adders on other threads see the new flag without locking.
        this.disabled = disabled;
    }

    /**
     * 重置门禁状态，重新允许采集
     */
    public void reset() {
        // Subclasses override this to also clear their data.
        this.disabled = false;
    }
}
