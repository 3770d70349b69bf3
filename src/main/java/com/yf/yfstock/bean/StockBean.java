/*
 * Stores a stock picked while building a portfolio as a row of a local LitePal table. Extending
 * DataSupport gives each instance save, update and delete, and LitePal maps each private field to
 * a column.
 */
package com.yf.yfstock.bean;

import org.litepal.crud.DataSupport;

/**
 * 创建组合时选入的股票, 用 LitePal 存在本地数据库
 */
public class StockBean extends DataSupport {

	private String name;	// 股票名称, 也是表中的查找条件
	private String time;	// 买入时间
	/**
	 * The price and volume are strings, so sums or range checks need parsing first.
	 */
	private String price;	// 买入价格
	private String vol;	// 买入数量(股)

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getVol() {
		return vol;
	}

	public void setVol(String vol) {
		this.vol = vol;
	}
}
