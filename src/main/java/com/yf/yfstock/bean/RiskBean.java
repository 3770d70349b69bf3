/*
 * Pairs a stock risk type code with a portfolio type code, both plain ints behind getters and
 * setters.
 */
package com.yf.yfstock.bean;

public class RiskBean {

	private int type;	// 股票风险类型
	private int gtype;	// 组合类型

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getGtype() {
		return gtype;
	}

	public void setGtype(int gtype) {
		this.gtype = gtype;
	}
}
