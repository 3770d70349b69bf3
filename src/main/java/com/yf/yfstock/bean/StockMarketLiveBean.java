/*
 * Describes a user in the market live list: id, display name, avatar address and verification
 * status. Each value has a plain getter and setter pair.
 */
package com.yf.yfstock.bean;

public class StockMarketLiveBean {

	private int userId;
	private String userName;
	private String headImage;
	/**
	 * A numeric code, read and written unchanged.
	 */
	private int userStatus;	// 认证状态

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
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

	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}
}
