/*
 * Mutable record of an account with public fields and money held as a float.
 */
package com.yf.yfstock.bean;

public class GoldAccount {
	
	 public  String accountId;
     public String userId;
     public  String password;
     public  String accountState;
     public float money;
}
