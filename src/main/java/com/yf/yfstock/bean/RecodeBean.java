/*
 * Records one trade in a portfolio and keeps both sides of it: the order price and time, and the
 * fill price and time. It also holds the lot count, direction, state, commission and stamp tax.
 * All thirteen values are supplied by the constructor and read back through getters.
 */
package com.yf.yfstock.bean;

public class RecodeBean {

	private int recodeId;	// 成交记录 id
	private int gid;	// 组合 id
	private String stockName;
	private String stockCode;
	private double orderPrice;	// 委托价
	private double volPrice;	// 成交价
	private int volume;	// 数量(手)
	private int tradeType;	// 1 买入, 3 卖出
	private int state;	// 状态
	private String orderTime;	// 委托时间
	private String volTime;	// 成交时间
	private double charge;	// 手续费
	private double tax;	// 印花税

	/**
	 * Arguments follow field order. recodeId, gid, volume, tradeType and state are all int, and
	 * orderPrice, volPrice, charge and tax are all double, so a call with the arguments out of
	 * order still compiles.
	 */
	public RecodeBean(int recodeId, int gid, String stockName, String stockCode, double orderPrice, double volPrice, int volume, int tradeType, int state, String orderTime, String volTime, double charge, double tax) {
		this.recodeId = recodeId;
		this.gid = gid;
		this.stockName = stockName;
		this.stockCode = stockCode;
		this.orderPrice = orderPrice;
		this.volPrice = volPrice;
		this.volume = volume;
		this.tradeType = tradeType;
		this.state = state;
		this.orderTime = orderTime;
		this.volTime = volTime;
		this.charge = charge;
		this.tax = tax;
	}

	public String getStockName() {
		return stockName;
	}

	public String getStockCode() {
		return stockCode;
	}

	public double getOrderPrice() {
		return orderPrice;
	}

	public double getVolPrice() {
		return volPrice;
	}

	public int getVolume() {
		return volume;
	}

	public int getTradeType() {
		return tradeType;
	}

	public int getState() {
		return state;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getVolTime() {
		return volTime;
	}

	public double getCharge() {
		return charge;
	}

	public double getTax() {
		return tax;
	}
}
