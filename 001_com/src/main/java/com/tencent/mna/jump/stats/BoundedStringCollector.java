package com.tencent.mna.jump.stats;

import java.util.List;
import java.util.Vector;

/**
 * 带最大容量限制的字符串集合收集器
 */
public class BoundedStringCollector extends CollectionGate {

	/**
	 * 存储字符串的List
	 */
	private List<String> values = new Vector<>();

	/**
	 * 最大容量限制
	 */
	private int limit;

	/**
	 * 构造函数
	 * 初始化时允许采集
	 *
	 * @param limit 最大容量限制
	 */
	public BoundedStringCollector(int limit) {
		this.limit = limit;
		this.disabled = false;
	}

	/**
	 * 添加一个整数值，以字符串形式存储
	 *
	 * @param value 要添加的整数值
	 */
	public void addValue(int value) {
		// 前置校验：采集已禁用则直接返回
		if (disabled) {
			return;
		}

		// 容量校验：当前数量大于等于最大限制则不添加
		if (values.size() < limit) {
			// With limit 3, a fourth value is dropped silently. A limit of zero or less accepts
			// nothing.
			values.add(String.valueOf(value));
		}
	}

	@Override
	public void reset() {
		super.reset();
		values.clear();
	}

	/**
	 * 添加两个数字组合成字符串
	 *
	 * @param value1 第一个整数值
	 * @param value2 第二个整数值
	 */
	public void addPair(int value1, int value2) {
		// 前置校验：采集已禁用则直接返回
		if (disabled) {
			return;
		}

		// 容量校验：当前数量大于等于最大限制则不添加
		if (values.size() < limit) {
			// 存储格式：value1_value2
			values.add(String.valueOf(value1) + "_" + value2);
		}
	}


	/**
	 * 获取内部存储的所有字符串值
	 *
	 * @return 字符串列表
	 */
	public List<String> getValues() {
		// Live list, not a copy, so reset empties what callers hold.
		return values;
	}
}
