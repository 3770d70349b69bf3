package com.yf.yfstock.bean;

public class MinuteListBean {

	private String name;	// 分钟 K 线的周期名称, 如 "5分钟"

	public MinuteListBean(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
