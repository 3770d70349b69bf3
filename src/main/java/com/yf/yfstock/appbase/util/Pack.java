/*
 * A HashMap-backed bag of values under keys of type K, with checked getters for int and String
 * values.
 */
package com.yf.yfstock.appbase.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 以 K 为键存放任意值的容器，带 int 与 String 的取值方法
 */
public class Pack<K> {

	private final Map<K, Object> mValues = new HashMap<K, Object>();

	public void put(K key, Object value) {
		mValues.put(key, value);
	}

	public Object get(K key) {
		return mValues.get(key);
	}

	public void putInt(K key, int value) {
		mValues.put(key, value);
	}

	/**
	 * 没有该键或值不是 int 时返回 defaultValue
	 */
	public int getInt(K key, int defaultValue) {
		Object value = mValues.get(key);
		// Only a boxed Integer counts. A missing key, a Long or a string such as "5" all give
		// defaultValue.
		return value instanceof Integer ? (Integer) value : defaultValue;
	}

	public void putString(K key, String value) {
		mValues.put(key, value);
	}

	public String getString(K key) {
		Object value = mValues.get(key);
		// A missing key or a value of any other type gives null.
		return value instanceof String ? (String) value : null;
	}
}
