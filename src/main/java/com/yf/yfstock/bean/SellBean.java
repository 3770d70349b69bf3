/*
 * Represents one level of the order book as display text: a level label, a price and a share
 * volume, all fixed at construction.
 */
package com.yf.yfstock.bean;

public class SellBean {

	private String name;	// 档位名称, 如 "卖1"
	/**
	 * The price is stored as text, so callers must parse it before doing any arithmetic.
	 */
	private String price;	// 价格
	private String volume;	// 数量(股)

	public SellBean(String name, String price, String volume) {
		this.name = name;
		this.price = price;
		this.volume = volume;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getVolume() {
		return volume;
	}
}
