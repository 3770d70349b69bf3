package com.yf.yfstock.bean;

/**
 * Public fields with no accessors. Each value is whatever the caller assigned, and unset ints read
 * as 0.
 */
public class FanAttenListUser {
	
	public int userId;
	public String userTitle;
	public String password;
	public String phone;
	public String userName;
	public String headImage;
	public int userStatus;
	public String easemobId;
	public String easemobPassword;
	public int userLevel;
	public int userSex;
	public String userBrief;
	public int amCount;
	public int maCount;
	
}
