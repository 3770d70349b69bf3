/*
 * Holds a user profile: app user id, name, avatar, chat account id, phone, sex, level,
 * verification status, brief and investment type. Every field has a matching getter and setter.
 * The class is Serializable, so a whole profile can be written out as one object.
 * ArticleCommentBean and NewsCommentEntity embed it as a comment's author, so their instances
 * carry a full profile.
 */
package com.yf.yfstock.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

	/**
	 * A fixed serial version lets stored profiles read back after changes that keep the field
	 * layout.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is the app's numeric user id and is separate from easemobId, which identifies the same
	 * person's chat account.
	 */
	private int userId;
	private String userName;
	private String headImage;
	private String easemobId;	// 环信账号
	private String phone;
	private int userSex;	// 性别
	private int userLevel;	// 等级
	private int userStatus;	// 认证状态
	private String userBrief;	// 个人简介
	private String tzType;	// 投资类型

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

	public String getEasemobId() {
		return easemobId;
	}

	public void setEasemobId(String easemobId) {
		this.easemobId = easemobId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public String getUserBrief() {
		return userBrief;
	}

	public void setUserBrief(String userBrief) {
		this.userBrief = userBrief;
	}

	public String getTzType() {
		return tzType;
	}

	public void setTzType(String tzType) {
		this.tzType = tzType;
	}
}
