/*
 * A process-wide double-click guard with one timestamp shared by all callers.
 */
package com.yf.yfstock.util;

/**
 * 通用工具
 */
public class CommonUtil {
	private static long lastClickTime;

	/** 防止快速重复点击：距上次点击不到 500ms 返回 true */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// A rejected click leaves the timestamp unchanged, so the 500 ms window counts from the
		// last accepted click; clicks at 0, 300 and 600 ms give false, true, false.
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
