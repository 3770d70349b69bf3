/*
 * Carries one cash account record as public serializable fields. Only totalCash has accessors, and
 * the one-argument constructor sets that field alone, leaving the others at zero or null.
 */
package com.yf.yfstock.bean;

import java.io.Serializable;

public class CashAccountBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public int id;
	public String attachAccount;
	public String password;
	public String timeTill;
	public int status;
	public int userId;
	public float totalCash;

	public CashAccountBean(){}
	public CashAccountBean(float money){
		this.totalCash = money;
	}
	public float getTotalCash() {
		return totalCash;
	}
	public void setTotalCash(float totalCash) {
		this.totalCash = totalCash;
	}
}
