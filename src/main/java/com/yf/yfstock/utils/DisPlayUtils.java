/*
 * Converts between density units and pixels and reads screen size and status-bar height, all from
 * the application context's resources.
 */
package com.yf.yfstock.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.easemob.chatuidemo.DemoApplication;

/**
 * 屏幕尺寸与密度
 */
public class DisPlayUtils {

	private static DisplayMetrics getMetrics() {
		return DemoApplication.applicationContext.getResources().getDisplayMetrics();
	}

	public static float getDisplayDensity() {
		return getMetrics().density;
	}

	public static int getScrrenWidthPixels() {
		return getMetrics().widthPixels;
	}

	public static int getScrrenHeightPixel() {
		return getMetrics().heightPixels;
	}

	public static int dip2px(int dip) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: density 1.5
		// and dip 3 give 5.
		return (int) (dip * getDisplayDensity() + 0.5f);
	}

	public static int getStatusBarHeight() {
		Resources res = DemoApplication.applicationContext.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// An id of 0 means the platform has no such dimension, so 0 is returned.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
