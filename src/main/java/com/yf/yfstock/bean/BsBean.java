/*
 * Immutable buy or sell marker: a date string and a type code.
 */
package com.yf.yfstock.bean;

public class BsBean {

	private String date;	// 日期 yyyyMMdd
	private int type;	// 买卖点类型

	public BsBean(String date, int type) {
		this.date = date;
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public int getType() {
		return type;
	}
}
