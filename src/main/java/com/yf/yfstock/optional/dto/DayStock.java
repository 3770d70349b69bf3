/*
 * Holds one day's bar for a stock: date, open, high, low, close, turnover amount, volume and a
 * spare field. Every value is kept as the string it arrives as, and the class has setters only.
 */
package com.yf.yfstock.optional.dto;

public class DayStock {

	private String rq;	// 日期
	private String open;	// 开盘价
	private String high;	// 最高价
	private String low;	// 最低价
	private String close;	// 收盘价
	private String amount;	// 成交额
	private String vol;	// 成交量
	private String reserved;	// 保留

	public void setRq(String rq) {
		this.rq = rq;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public void setClose(String close) {
		this.close = close;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setVol(String vol) {
		this.vol = vol;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}
}
