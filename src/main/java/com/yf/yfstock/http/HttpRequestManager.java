/*
 * Hands Volley requests to the queue returned by VolleyUtil, through a lazily created shared
 * instance.
 */
package com.yf.yfstock.http;

import android.content.Context;

import com.android.volley.Request;
import com.yf.yfstock.util.VolleyUtil;

/**
 * 行情等请求的入口：把 Volley 请求放进应用共用的请求队列
 */
public class HttpRequestManager {
	private static HttpRequestManager mInstance;

	HttpRequestManager() {
	}

	/**
	 * Synchronized so concurrent first calls create only one instance; the context argument is
	 * unused.
	 */
	public static synchronized HttpRequestManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new HttpRequestManager();
		}
		return mInstance;
	}

	public void addRequest(Request<?> request) {
		VolleyUtil.getInstance().add(request);
	}
}
