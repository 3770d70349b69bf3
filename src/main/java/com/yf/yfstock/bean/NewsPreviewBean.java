/*
 * Carries an article's id, preview image address and title in one bean that can go through Java
 * serialization.
 */
package com.yf.yfstock.bean;

import java.io.Serializable;

public class NewsPreviewBean implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable as long as the field layout is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private long id;	// 文章 id
	private String image;	// 预览图片地址
	private String title;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
