/*
 * Passes log calls to android.util.Log, turning null messages into the text null.
 */
package com.yf.yfstock.appbase.util;

import android.util.Log;

/**
 * 日志工具，转交 android.util.Log
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into "null" for Log to accept.
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	/** msg 可以是文字、异常或 VolleyError */
	public static void e(String tag, Object msg) {
		// Throwables are logged with their message and stack trace; anything else is logged as its
		// string form.
		if (msg instanceof Throwable) {
			Log.e(tag, String.valueOf(((Throwable) msg).getMessage()), (Throwable) msg);
		} else {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
