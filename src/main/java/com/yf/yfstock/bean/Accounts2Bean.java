/*
 * Serializable portfolio entry: id, name, return rate, owner name and avatar, and red packet
 * amount, with plain getters and setters.
 */
package com.yf.yfstock.bean;

import java.io.Serializable;

public class Accounts2Bean implements Serializable {

	/**
	 * A fixed id lets serialized instances be read back as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int gid;	// 组合 id
	private String gname;	// 组合名称
	private double goalEarnings;	// 收益率(%)
	private String userName;
	private String headImage;
	private double redPacket;	// 红包金额(元)

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public double getGoalEarnings() {
		return goalEarnings;
	}

	public void setGoalEarnings(double goalEarnings) {
		this.goalEarnings = goalEarnings;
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

	public double getRedPacket() {
		return redPacket;
	}

	public void setRedPacket(double redPacket) {
		this.redPacket = redPacket;
	}
}
