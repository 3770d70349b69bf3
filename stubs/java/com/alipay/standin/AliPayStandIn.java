// Billing stand-in for Alipay (the app names no Alipay SDK; utils.PayUtils.goAliPay hands the
// order to it). It answers unpaid: resultStatus 6001 (the user cancelled).
package com.alipay.standin;

public class AliPayStandIn {

	public static String pay(String orderInfo) {
		return "resultStatus={6001};memo={not paid};result={}";
	}
}
