/*
 * Holds a searched stock's name and market-suffixed code, and splits the code at its first dot
 * into a bare code and a suffix.
 */
package com.yf.yfstock.entity;

/**
 * 搜索到的股票: 代码带市场后缀, 如 600000.SS
 */
public class SearchedStockEntity {

	private String stockName;
	private String stockCode;

	public SearchedStockEntity(String stockName, String stockCode) {
		this.stockName = stockName;
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public String getStockCode() {
		return stockCode;
	}

	/**
	 * 去掉市场后缀的代码, 如 600000
	 */
	public String getStockCodeWithoutEnd() {
		// A code without a dot comes back whole, so "600000" stays "600000". A null code throws
		// NullPointerException.
		int dot = stockCode.indexOf('.');
		return dot < 0 ? stockCode : stockCode.substring(0, dot);
	}

	/**
	 * 市场后缀, 如 SS, 没有后缀时为 ""
	 */
	public String getEnd() {
		int dot = stockCode.indexOf('.');
		// Only the first dot splits, so "A.B.C" gives the suffix "B.C".
		return dot < 0 ? "" : stockCode.substring(dot + 1);
	}
}
