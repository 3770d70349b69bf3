// Billing stand-in for Alipay (the app names no Alipay SDK; utils.PayUtils.goAliPay hands the
// order to it). It answers unpaid: resultStatus 6001 (the user cancelled), unless a test called
// setPaidForTest(true), then 9000 (paid). No main code calls setPaidForTest.
package com.alipay.standin;

public class AliPayStandIn {

	private static boolean paid;

	/** Test only: make the following payments answer paid (true) or not paid (false). */
	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	public static String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={not paid};result={}";
	}
}
