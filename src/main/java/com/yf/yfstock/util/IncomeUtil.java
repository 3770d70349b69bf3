/*
 * Computes the return as (total - init) / init in percent, either as a rounded number or as text;
 * a zero init gives zero rather than dividing.
 */
package com.yf.yfstock.util;

/**
 * 收益率计算：(total - init) / init
 */
public class IncomeUtil {

	/** 收益率百分数，保留两位小数 */
	public static double getDoubleIncome(double init, double total) {
		if (init == 0) {
			return 0;
		}
		// For example, init 200 and total 250 give 0.25 * 10000 = 2500, and 2500 / 100.0 = 25.0.
		return Math.round((total - init) / init * 10000) / 100.0;
	}

	/** 收益率文字，如 "12.34%" */
	public static String getIncome(double init, double total) {
		if (init == 0) {
			return "0.00%";
		}
		return DecimalUtil.getValue((total - init) / init * 100) + "%";
	}
}
