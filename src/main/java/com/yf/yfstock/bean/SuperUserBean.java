/*
 * Serializable holder pairing a UserBean with a MembershipBean and three int counters. Java
 * serialization of it succeeds only if member and user are null or their classes are serializable.
 */
package com.yf.yfstock.bean;

import java.io.Serializable;

public class SuperUserBean implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private int ms;
	
	private MembershipBean member;
	
	private int ma;
	
	private int am;
	
	private UserBean user;

	public int getMs() {
		return ms;
	}

	public void setMs(int ms) {
		this.ms = ms;
	}

	public MembershipBean getMember() {
		return member;
	}

	public void setMember(MembershipBean member) {
		this.member = member;
	}

	public int getMa() {
		return ma;
	}

	public void setMa(int ma) {
		this.ma = ma;
	}

	public int getAm() {
		return am;
	}

	public void setAm(int am) {
		this.am = am;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}
	
	
}
