/*
 * Reads a color or string resource by id through the application-wide context, so callers need no
 * Context of their own.
 */
package com.yf.yfstock.util;

import com.easemob.chatuidemo.DemoApplication;

/**
 * 按资源 id 取颜色与文字
 */
public class ColorUtil {

	public static int getColor(int resId) {
		return DemoApplication.applicationContext.getResources().getColor(resId);
	}

	public static String getString(int resId) {
		return DemoApplication.applicationContext.getResources().getString(resId);
	}
}
