/*
 * Captures the activity's decor view without the status bar, then shrinks the capture to one
 * eighth and box-blurs it for use as a dialog background. snapShotWithoutStatusBar must run before
 * blur. Both bitmaps stay in static fields until recycle releases them, and isBlurFlag reports
 * whether the last blur produced an image.
 */
package com.yf.yfstock.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 弹窗的毛玻璃背景：先截下当前页面（不含状态栏），再把截图缩小、模糊后铺到弹窗背景上
 */
public class BlurBuilder {
	/** 缩小倍数 */
	private static final float SCALE = 0.125f;
	/** 模糊半径（缩小后的像素） */
	private static final int RADIUS = 3;

	private static Bitmap mSnapShot;
	private static Bitmap mBlurBitmap;
	private static boolean blurFlag = false;

	/** 截下页面，不含状态栏 */
	public static void snapShotWithoutStatusBar(Activity activity) {
		View view = activity.getWindow().getDecorView();
		int width = view.getWidth();
		int height = view.getHeight();
		// A view that has not been laid out has no size, so the snapshot is cleared and blur will
		// return null.
		if (width <= 0 || height <= 0) {
			mSnapShot = null;
			return;
		}
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is taken as the status bar height and clamped so that at
		// least one row of the capture remains.
		int statusBarHeight = Math.max(0, Math.min(frame.top, height - 1));
		Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(full));
		mSnapShot = Bitmap.createBitmap(full, 0, statusBarHeight, width, height - statusBarHeight);
	}

	/** 模糊截图，没有截图时返回 null */
	public static Bitmap blur(View v) {
		blurFlag = false;
		if (mSnapShot == null) {
			return null;
		}
		// A 1080 by 1920 capture becomes 135 by 240, and each side is kept at least 1 pixel.
		int width = Math.max(1, Math.round(mSnapShot.getWidth() * SCALE));
		int height = Math.max(1, Math.round(mSnapShot.getHeight() * SCALE));
		Bitmap small = Bitmap.createScaledBitmap(mSnapShot, width, height, true);
		int[] pixels = new int[width * height];
		small.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] out = new int[pixels.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// Averages each channel over a 7 by 7 window and counts only in-bounds pixels, so
				// edges are not darkened; n is never zero because the centre pixel always counts.
				for (int dy = -RADIUS; dy <= RADIUS; dy++) {
					int yy = y + dy;
					if (yy < 0 || yy >= height) {
						continue;
					}
					for (int dx = -RADIUS; dx <= RADIUS; dx++) {
						int xx = x + dx;
						if (xx < 0 || xx >= width) {
							continue;
						}
						int c = pixels[yy * width + xx];
						a += c >>> 24;
						r += (c >> 16) & 0xFF;
						g += (c >> 8) & 0xFF;
						b += c & 0xFF;
						n++;
					}
				}
				out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		mBlurBitmap = Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
		blurFlag = true;
		return mBlurBitmap;
	}

	/** 上次 blur 是否得到了模糊图 */
	public static boolean isBlurFlag() {
		return blurFlag;
	}

	/** 释放截图与模糊图 */
	public static void recycle() {
		if (mSnapShot != null) {
			mSnapShot.recycle();
			mSnapShot = null;
		}
		if (mBlurBitmap != null) {
			mBlurBitmap.recycle();
			mBlurBitmap = null;
		}
		blurFlag = false;
	}
}
