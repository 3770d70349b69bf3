/*
 * A stock picked for an LX portfolio. Extending DataSupport lets LitePal store and query instances
 * in the local database, with each field mapped to a column.
 */
package com.yf.yfstock.bean;

import org.litepal.crud.DataSupport;

/**
 * 创建 LX 组合时选入的股票, 用 LitePal 存在本地数据库
 */
public class LXStockBean extends DataSupport {

	private String name;	// 股票名称
	private String code;	// 股票代码, 带市场后缀
	private String price;
	private String vol;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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
