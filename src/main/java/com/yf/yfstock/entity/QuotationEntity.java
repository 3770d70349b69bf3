/*
 * Holds an index quote filled by setters: name, last price, change and change rate. The price and
 * change are read back only as two-decimal strings through the shared format helper, while the
 * rate is also readable as a raw double.
 */
package com.yf.yfstock.entity;

import java.text.DecimalFormat;

/**
 * 指数行情(上证、深证、创业板), 由行情快照逐项填入
 */
public class QuotationEntity {

	private int shares_per_hand;	// 每手股数
	private String prod_name;
	private double last_px;	// 最新价
	private double px_change;	// 涨跌额
	private double px_change_rate;	// 涨跌幅(%)

	/**
	 * A new DecimalFormat is built on each call, because a shared instance is not thread-safe.
	 * "0.00" always prints two decimals with half-even rounding and the default locale's
	 * separator, e.g. 3245.678 gives "3245.68" and -5 gives "-5.00".
	 */
	private static String format(double value) {
		return new DecimalFormat("0.00").format(value);
	}

	public void setShares_per_hand(int shares_per_hand) {
		this.shares_per_hand = shares_per_hand;
	}

	public String getProd_name() {
		return prod_name;
	}

	public void setProd_name(String prod_name) {
		this.prod_name = prod_name;
	}

	/**
	 * 最新价, 保留两位小数
	 */
	public String getLast_px() {
		return format(last_px);
	}

	public void setLast_px(double last_px) {
		this.last_px = last_px;
	}

	public void setPx_change(double px_change) {
		this.px_change = px_change;
	}

	/**
	 * 涨跌额, 保留两位小数
	 */
	public String getPx_change_format() {
		return format(px_change);
	}

	/**
	 * The raw rate allows numeric tests, such as checking its sign, without parsing the formatted
	 * text.
	 */
	public double getPx_change_rate() {
		return px_change_rate;
	}

	public void setPx_change_rate(double px_change_rate) {
		this.px_change_rate = px_change_rate;
	}

	/**
	 * 涨跌幅, 保留两位小数, 不带 %
	 */
	public String getPx_change_rate_format() {
		return format(px_change_rate);
	}
}
