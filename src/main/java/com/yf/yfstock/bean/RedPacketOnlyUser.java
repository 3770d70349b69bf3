/*
 * Serializable red packet record with the same fields as RedPacketBean, except that its user is
 * the nested InnerUser and orderId is an Integer, so a missing order reads as null instead of 0.
 */
package com.yf.yfstock.bean;

import java.io.Serializable;

public class RedPacketOnlyUser implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int id;
	
	public InnerUser user;
	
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
	
	public Integer orderId;
	
	/**
	 * Static nested, so instances need no enclosing RedPacketOnlyUser. Its numbers and member flag
	 * are boxed, so absent values read as null rather than 0 or false.
	 */
	public static class InnerUser implements Serializable{
		
		private static final long serialVersionUID = 1L;

		public Integer userId;
		
		public String userTitle;
		
		public String headImage;
		
		public String userBrief;
		
		public String easemobId; 
		
		public Integer userStatus;
		
		public Integer userLevel;
		
		public String userName;
		
		public String phone;
		
		public String easemobPassword;
		
		public String password;
		
		public Integer maCount;
		
		public Integer amCount;
		
		public Integer dynCount;
		
		public Boolean member;
		
		public Integer attent;
		
		public Integer userSex;
	}
}
