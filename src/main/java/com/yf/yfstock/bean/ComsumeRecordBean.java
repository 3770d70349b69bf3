/*
 * Holds one consumption record as public serializable fields. Only feeTotal and feeLeft are boxed
 * and may be null; tradeType, userId and orderId are primitives that default to zero when unset.
 */
package com.yf.yfstock.bean;

import java.io.Serializable;

public class ComsumeRecordBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int id;
	public NomalUserBean user;
	public String transactionId;
	public Float feeTotal;
	public Float feeLeft;
	public String outTradeNo;
	public String timeStart;
	public String timeExpire;
	public String detail;
	public String body;
	public int status;
	public int tradeType;
	public int userId;
	public int orderId;

}
