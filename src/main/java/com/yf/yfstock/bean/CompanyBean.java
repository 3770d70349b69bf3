/*
 * Immutable company profile, with every field, including price and volume, stored as display text.
 */
package com.yf.yfstock.bean;

public class CompanyBean {

	private String name;	// 公司名称
	private String date;	// 上市日期
	private String price;	// 发行价
	private String vol;	// 发行量
	private String place;	// 注册地址
	private String type;	// 所属行业
	private String mainBusiness;	// 主营业务

	public CompanyBean(String name, String date, String price, String vol, String place, String type, String mainBusiness) {
		this.name = name;
		this.date = date;
		this.price = price;
		this.vol = vol;
		this.place = place;
		this.type = type;
		this.mainBusiness = mainBusiness;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getPrice() {
		return price;
	}

	public String getVol() {
		return vol;
	}

	public String getPlace() {
		return place;
	}

	public String getType() {
		return type;
	}

	public String getMainBusiness() {
		return mainBusiness;
	}
}
