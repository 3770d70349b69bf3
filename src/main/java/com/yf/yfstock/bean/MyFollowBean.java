/*
 * Flat record of one followed entry: group ids, a user's id, name, user name, image source and
 * asset value. It can be built empty and filled through setters, or built at once by the
 * seven-argument constructor.
 */
package com.yf.yfstock.bean;

public class MyFollowBean {
	private int gid;
	private int subGid;
	private int userId;
	//真实名字
	private String name;
	//用户名
	private String userName;
	//用户头像
	private String imgSrc;
	//基金资产
	private double assets;
	
	
	/**
	 * Leaves numbers at 0 and strings null until setters run.
	 */
	public MyFollowBean(){
		
	}
	/**
	 * gid, subGid and userId are adjacent ints, and name, userName and imgSrc are adjacent
	 * Strings. A swapped argument therefore compiles without error and lands in the wrong field.
	 */
	public MyFollowBean(int gid, int subGid, int userId, String name,
			String userName, String imgSrc, double assets) {
		super();
		this.gid = gid;
		this.subGid = subGid;
		this.userId = userId;
		this.name = name;
		this.userName = userName;
		this.imgSrc = imgSrc;
		this.assets = assets;
	}
	
	public int getGid() {
		return gid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public int getSubGid() {
		return subGid;
	}
	public void setSubGid(int subGid) {
		this.subGid = subGid;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getImgSrc() {
		return imgSrc;
	}
	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}
	public double getAssets() {
		return assets;
	}
	public void setAssets(double assets) {
		this.assets = assets;
	}
	
	
	
}
