/*
 * Integer result codes are offset from BASE (0x10), for example COM_REFRESH = 0x10 + 1 = 17.
 * Values run from BASE+1 to BASE+10 and each must stay distinct; the class also holds one string
 * key.
 */
package com.yf.yfstock.util;

public class ResultUtil {
	// 自我标识 每个Result 定义一个新的标识 此标识要写到所有的返回中
	public static final int BASE = 0x10;

	// 刷新自选股
	public static final int COM_REFRESH = BASE + 1;
	// 刷新资金管理
	public static final int COM_FLUSH = BASE + 6;
	// 刷新资金管理
	public static final int FREE_FLUSH = BASE + 7;
	// 刷新资金管理
	public static final int CHARGE_FLUSH = BASE + 8;
	
	// 订单信息
	public static final int ORDER = BASE + 2;

	// 清空数据 重新获取数据
	public static final int STOCK = BASE + 3;

	// 首页刷新
	public static final int RUN_TIME = BASE + 4;
	
	// 问答列表上次拉取数据的总数
	public static final int CHARGE_LAST_TOTAL = BASE + 5;
	
	//排行筛选
	public static final int INCOME_SELECT = BASE + 9;
	
	/**
	 * 0x10 + 10 = 26 is the highest offset in use, so a new code would take BASE + 11.
	 */
	public static final int RATE_DATA = BASE + 10;
	
	public static final String KEY_ABOUT = "KEY_ABOUT";


}
