/*
 * Keeps app-wide flags in plain static fields: a public debug switch, plus three payment-result
 * flags reached through static accessors. The payment flags start false and last only as long as
 * the process, so a restart clears them.
 */
package com.yf.yfstock.config;

/**
 * 全局配置与支付状态标志
 */
public class Config {
	/** 调试模式：为 true 时不上报友盟统计 */
	public static boolean isDebugMode = false;

	/** 微信充值成功 */
	private static boolean succInPutMoney = false;
	/** 放弃微信支付 */
	private static boolean giveUpWeChatPay = false;
	/** 微信付款时发生错误 */
	private static boolean weChatPayWrong = false;

	public static boolean isSuccInPutMoney() {
		return succInPutMoney;
	}

	/**
	 * Callers that read this flag must set it back to false themselves, because nothing here
	 * clears it after a read.
	 */
	public static void setSuccInPutMoney(boolean succ) {
		succInPutMoney = succ;
	}

	public static boolean isGiveUpWeChatPay() {
		return giveUpWeChatPay;
	}

	public static void setGiveUpWeChatPay(boolean giveUp) {
		giveUpWeChatPay = giveUp;
	}

	public static void setWeChatPayWrong(boolean wrong) {
		weChatPayWrong = wrong;
	}
}
