/*
 * Formats numbers as text with exactly two decimals, either from a double or from a numeric
 * string, and pads day or month numbers to two digits.
 */
package com.yf.yfstock.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 数字格式化：保留两位小数
 */
public class DecimalUtil {

	/**
	 * The pattern keeps two decimals even for whole numbers, so 3 gives "3.00".
	 */
	public static String getValue(double value) {
		return new DecimalFormat("0.00").format(value);
	}

	/** 文字形式的数字；空串原样返回空串，不是数字时原样返回 */
	public static String getValue(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		try {
			return getValue(Double.parseDouble(value));
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/** 月、日补足两位，如 3 → "03" */
	public static String getDay(int day) {
		return day < 10 ? "0" + day : String.valueOf(day);
	}
}
