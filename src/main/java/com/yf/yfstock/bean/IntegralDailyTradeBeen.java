/*
 * Response wrapper with a status code, a message and a list of Trade counter entries.
 */
package com.yf.yfstock.bean;

import java.util.List;

public class IntegralDailyTradeBeen {
	
	public  int status;
	public  String message;
	public List<Trade> data;

	public static class  Trade{
	   public int countTrade;
		public int count;
		public int countType;
	}
	
}
