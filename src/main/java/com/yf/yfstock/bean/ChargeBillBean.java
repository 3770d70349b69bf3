/*
 * Holds one charge bill as public serializable fields with no behavior. feeTotal and status are
 * primitives that default to zero, while feeLeft, feeMost, tradeType, userId and orderId are boxed
 * and stay null until assigned.
 */
package com.yf.yfstock.bean;

import java.io.Serializable;

public class ChargeBillBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public int id;
	public NomalUserBean user;
	public String transactionId;
	public float feeTotal;
	public Float feeLeft;
	public String outTradeNo;
	public String timeStart;
	public String timeExpire;
	public String detail;
	public Float feeMost;
	public String body;
	public int status;
	public Integer tradeType;
	public Integer userId;
	public Integer orderId;
}
