/*
 * Collects strings into three separate lists behind the on/off switch inherited from
 * CollectionGate. Each add method drops its value while disabled and appends it otherwise; no list
 * has a size limit. reset re-enables collection and empties all three lists. The getters hand out
 * the live lists rather than copies.
 */
package com.tencent.mna.jump.stats;

import java.util.List;
import java.util.Vector;

/**
 * 三字符串集合收集器
 */
public class TriStringCollector extends CollectionGate {

    /**
     * 第一字符串集合
     */
    private List<String> primary = new Vector<String>();

    /**
     * 第二字符串集合
     */
    private List<String> secondary = new Vector<String>();

    /**
     * 第三字符串集合
     */
    private List<String> tertiary = new Vector<String>();

    /**
     * 构造函数
     * 初始化时允许采集
     */
    public TriStringCollector() {
        // Repeats the inherited default so a new collector accepts values straight away.
        this.disabled = false;
    }

    /**
     * 添加第一字符串
     * 
     * @param value 字符串值
     */
    public void addPrimary(String value) {
        // Null values are not filtered; Vector stores them like any other element.
        if (disabled) {
            return;
        }
        primary.add(value);
    }

    /**
     * 添加第二字符串
     * 
     * @param value 字符串值
     */
    public void addSecondary(String value) {
        if (disabled) {
            return;
        }
        secondary.add(value);
    }

    /**
     * 添加第三字符串
     * 
     * @param value 字符串值
     */
    public void addTertiary(String value) {
        if (disabled) {
            return;
        }
        tertiary.add(value);
    }

    /**
     * 重置采集状态，清空所有集合
     */
    @Override
    public void reset() {
        // super.reset sets disabled back to false, so a collector stopped with setDisabled(true)
        // takes values again after this call.
        super.reset();
        primary.clear();
        secondary.clear();
        tertiary.clear();
    }

    /**
     * 获取第一字符串集合
     * 
     * @return 第一字符串列表
     */
    public List<String> getPrimary() {
        // The caller gets the internal list, so its edits change the collector's contents and
        // reset empties what it holds.
        return primary;
    }

    /**
     * 获取第二字符串集合
     * 
     * @return 第二字符串列表
     */
    public List<String> getSecondary() {
        return secondary;
    }

    /**
     * 获取第三字符串集合
     * 
     * @return 第三字符串列表
     */
    public List<String> getTertiary() {
        return tertiary;
    }
}
