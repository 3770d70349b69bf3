/*
 * Describes one pending trade order in a portfolio: the stock, order price, lot count, direction
 * and time placed. Every value comes in through the single constructor and is only read
 * afterwards, because there are no setters.
 */
package com.yf.yfstock.bean;

public class OrderBean {

	private int orderId;	// 委托单号
	private int gid;	// 组合 id
	private String stockName;
	private String stockCode;
	private double price;	// 委托价
	private int volume;	// 委托数量(手)
	private int tradeType;	// 1 买入, 3 卖出
	private String orderTime;	// 委托时间

	/**
	 * Arguments must follow the declaration order; orderId, gid, volume and tradeType are all int,
	 * so swapping any of them still compiles.
	 */
	public OrderBean(int orderId, int gid, String stockName, String stockCode, double price, int volume, int tradeType, String orderTime) {
		this.orderId = orderId;
		this.gid = gid;
		this.stockName = stockName;
		this.stockCode = stockCode;
		this.price = price;
		this.volume = volume;
		this.tradeType = tradeType;
		this.orderTime = orderTime;
	}

	public int getOrderId() {
		return orderId;
	}

	public int getGid() {
		return gid;
	}

	public String getStockName() {
		return stockName;
	}

	public String getStockCode() {
		return stockCode;
	}

	public double getPrice() {
		return price;
	}

	public int getVolume() {
		return volume;
	}

	public int getTradeType() {
		return tradeType;
	}

	public String getOrderTime() {
		return orderTime;
	}
}
