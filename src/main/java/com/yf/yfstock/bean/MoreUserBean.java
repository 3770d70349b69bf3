/*
 * Pairs a UserBean with an int attent value. Both are set only through unchecked setters.
 */
package com.yf.yfstock.bean;

public class MoreUserBean {
	private int attent;
	private UserBean userBean;
	
	public int getAttent() {
		return attent;
	}
	public void setAttent(int attent) {
		this.attent = attent;
	}
	public UserBean getUserBean() {
		return userBean;
	}
	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}
}
