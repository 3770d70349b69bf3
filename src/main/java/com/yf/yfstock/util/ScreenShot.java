/*
 * Captures the current Activity window as a bitmap and writes it to a file as PNG. shoot opens the
 * output file, asks takeScreenShot for the image, and compresses the image into the stream. The
 * image comes from the decor view's drawing cache, sized to the application's display metrics
 * minus the status bar height.
 */
package com.yf.yfstock.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.yf.yfstock.YFApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏效果
 * 
 */
public class ScreenShot {

	/**
	 * activity里使用
	 * 
	 * @param activity
	 * @param file
	 */
	public static void shoot(Activity activity, File file) {
		if (file != null) {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream fos = null;
			try {
				try {
					fos = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// If the stream could not be opened, the error is only printed and nothing is
				// written.
				if (fos != null) {
					// PNG is lossless, so the quality value of 100 has no effect.
					takeScreenShot(activity).compress(
							Bitmap.CompressFormat.PNG, 100, fos);
				}
			} finally {
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 获取Activity截屏
	 * 
	 * @param activity
	 * @return
	 */
	private static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int width = YFApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
		int height = YFApplication.getInstance().getResources()
				.getDisplayMetrics().heightPixels;

		// 判断实际Activity的高度
		Bitmap screenshot = null;
		// Take a 1080x1920 screen with a 72 px status bar. A 1920-high capture is cropped from
		// y=72 to 1080x1848, and a shorter capture is stretched to 1080x1848.
		if (height > bitmap.getHeight()) {
			// 实际内容没有填充完屏幕
			screenshot = Bitmap.createScaledBitmap(bitmap, width, height
					- statusBarHeight, true);
		} else {
			// 实际内容超过屏幕大小
			screenshot = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height
					- statusBarHeight);
		}
		// The cache is released only after the new bitmap has been made from it.
		view.destroyDrawingCache();
		return screenshot;
	}
}
