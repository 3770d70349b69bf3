/*
 * Uses HttpRequestManager's addRequest; its own getInstance returns one eagerly created instance
 * and ignores the context.
 */
package com.yf.yfstock.http;

import android.content.Context;

/**
 * 技术指标（kdj、macd、买卖点等）请求的入口，不带行情 token；请求同样放进应用共用的请求队列
 */
public class AnalogHttpRequestManager extends HttpRequestManager {
	private static final AnalogHttpRequestManager mInstance = new AnalogHttpRequestManager();

	public static AnalogHttpRequestManager getInstance(Context context) {
		return mInstance;
	}
}
