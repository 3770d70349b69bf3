/*
 * Serializable red packet record with public fields, float fee amounts and string times;
 * serializing it also writes the nested UserBean when that field is set.
 */
package com.yf.yfstock.bean;

import java.io.Serializable;

public class RedPacketBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int id;
	
	public UserBean user;
	
	public int userId;
	
	public String outTradeNo;
	
	public String body;
	
	public String detail;
	
	public float feeTotal;
	
	public float feeLeft;
	
	public int tradeType;
	
	public String transactionId;
	
	public int status;
	
	public String timeStart;
	
	public String timeExpire;
	
	public int orderId;

}
