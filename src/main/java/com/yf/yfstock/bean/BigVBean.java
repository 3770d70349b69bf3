/*
 * Holds one user's display data (id, head image, name, two counts and an attent value) as a
 * mutable bean. The constructors and setters only copy values and do no checks, so null strings
 * and negative counts pass through unchanged.
 */
package com.yf.yfstock.bean;

public class BigVBean {

	private int userId;
	private String headImage;
	private String userName;
	private int amCount;		//文章
	private int dynCount;		//动态
	private int attent;
	
	/**
	 * The no-argument form leaves every int at zero and both strings null, for code that fills the
	 * bean through setters afterwards.
	 */
	public BigVBean() {
		super();
	}
	
	public BigVBean(int userId, String headImage, String userName, int amCount,
			int dynCount, int attent) {
		super();
		this.userId = userId;
		this.headImage = headImage;
		this.userName = userName;
		this.amCount = amCount;
		this.dynCount = dynCount;
		this.attent = attent;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public int getAttent() {
		return attent;
	}

	public void setAttent(int attent) {
		this.attent = attent;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getAmCount() {
		return amCount;
	}

	public void setAmCount(int amCount) {
		this.amCount = amCount;
	}

	public int getDynCount() {
		return dynCount;
	}

	public void setDynCount(int dynCount) {
		this.dynCount = dynCount;
	}
}
