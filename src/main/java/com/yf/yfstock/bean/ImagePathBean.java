/*
 * Serializable holder for one image address taken from a web page.
 */
package com.yf.yfstock.bean;

import java.io.Serializable;

public class ImagePathBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imagePath;	// 网页中图片的地址

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
