package com.yf.yfstock.http;

import android.content.Context;

import com.android.volley.Request;
import com.yf.yfstock.util.VolleyUtil;

/**
 * 技术指标（kdj、macd、买卖点等）请求的入口，不带行情 token；请求放进应用共用的请求队列
 */
public class AnalogHttpRequestManager {
	private static AnalogHttpRequestManager mInstance;

	private AnalogHttpRequestManager() {
	}

	public static synchronized AnalogHttpRequestManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AnalogHttpRequestManager();
		}
		return mInstance;
	}

	public void addRequest(Request<?> request) {
		VolleyUtil.getInstance().add(request);
	}
}
