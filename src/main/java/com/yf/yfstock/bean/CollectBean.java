/*
 * Serializable favorite entry. ctitle packs the title and URL into one comma-separated string, so
 * callers must split it.
 */
package com.yf.yfstock.bean;

import java.io.Serializable;

public class CollectBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;	// 收藏 id
	private String ctitle;	// 标题和网址, 以逗号分隔
	private String csrc;	// 图片地址

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCtitle() {
		return ctitle;
	}

	public void setCtitle(String ctitle) {
		this.ctitle = ctitle;
	}

	public String getCsrc() {
		return csrc;
	}

	public void setCsrc(String csrc) {
		this.csrc = csrc;
	}
}
