/*
 * Wraps one article image address so it can sit in NewsEntity's serializable photo list.
 */
package com.yf.yfstock.entity;

import java.io.Serializable;

public class PhotoImages implements Serializable {

	private static final long serialVersionUID = 1L;

	private String photoUrl;

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
