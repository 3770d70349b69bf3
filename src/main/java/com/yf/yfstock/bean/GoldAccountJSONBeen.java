/*
 * Same fields as GoldAccount, but money is an int, so fractions cannot be stored.
 */
package com.yf.yfstock.bean;

public class GoldAccountJSONBeen {
	 public  String accountId;
     public String userId;
     public  String password;
     public  String accountState;
     public int money;
}
