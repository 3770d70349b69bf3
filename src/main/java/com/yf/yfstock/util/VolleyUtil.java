/*
 * Creates one app-wide Volley request queue on first use, bound to the application context, and
 * returns that same queue on every later call.
 */
package com.yf.yfstock.util;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.chatuidemo.DemoApplication;

/**
 * 全应用共用的一个 Volley 请求队列
 */
public class VolleyUtil {
	private static RequestQueue mQueue;

	public static synchronized RequestQueue getInstance() {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(DemoApplication.applicationContext);
		}
		return mQueue;
	}
}
