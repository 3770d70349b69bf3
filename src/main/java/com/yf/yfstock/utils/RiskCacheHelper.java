/*
 * Stores and reads four risk-assessment strings through CacheUtil, each setter and getter pair
 * sharing one fixed key.
 */
package com.yf.yfstock.utils;

import com.yf.yfstock.util.CacheUtil;

/**
 * 风险测评结果的本地缓存：风险类型、测评 id、股票类型、组合类型
 */
public class RiskCacheHelper {
	/**
	 * Stored values are found under these keys; changing one leaves values saved earlier
	 * unreachable.
	 */
	private static final String KEY_RISK_TYPE = "risk_type";
	private static final String KEY_RISK_TYPE_ID = "risk_type_id";
	private static final String KEY_STOCK_TYPE = "risk_stock_type";
	private static final String KEY_COMBINATION_TYPE = "risk_combination_type";

	/**
	 * Writes the value as given; what a null or a later read returns depends on CacheUtil.
	 */
	public static void setRiskType(String type) {
		CacheUtil.getInstance().putString(KEY_RISK_TYPE, type);
	}

	public static String getRiskType() {
		return CacheUtil.getInstance().getString(KEY_RISK_TYPE);
	}

	public static void setRiskTypeId(String id) {
		CacheUtil.getInstance().putString(KEY_RISK_TYPE_ID, id);
	}

	public static String getRiskTypeId() {
		return CacheUtil.getInstance().getString(KEY_RISK_TYPE_ID);
	}

	public static void setStockType(String type) {
		CacheUtil.getInstance().putString(KEY_STOCK_TYPE, type);
	}

	public static String getStockType() {
		return CacheUtil.getInstance().getString(KEY_STOCK_TYPE);
	}

	public static void setCombinationType(String type) {
		CacheUtil.getInstance().putString(KEY_COMBINATION_TYPE, type);
	}

	public static String getCombinationType() {
		return CacheUtil.getInstance().getString(KEY_COMBINATION_TYPE);
	}
}
