/*
 * Immutable pair of an asset item's name and its display text.
 */
package com.yf.yfstock.bean;

public class AssetBean {

	private String name;	// 资产项名称
	private String value;	// 显示的数值

	public AssetBean(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
