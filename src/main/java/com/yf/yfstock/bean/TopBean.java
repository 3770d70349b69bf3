/*
 * Represents one row of a top-shareholder list: holder name, share count, percent of total share
 * capital and an increase/decrease flag, all fixed at construction.
 */
package com.yf.yfstock.bean;

public class TopBean {

	private String name;	// 股东名称
	private String sum;	// 持股数
	private String scale;	// 占总股本比例(%)
	/**
	 * This is a string flag, so compare it with equals against "1" or "0".
	 */
	private String type;	// 增减持: "1" 增持, "0" 减少

	public TopBean(String name, String sum, String scale, String type) {
		this.name = name;
		this.sum = sum;
		this.scale = scale;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getScale() {
		return scale;
	}

	public String getType() {
		return type;
	}
}
