/*
 * Wraps the shared image-loader singleton: initImageLoader must run once before any display call,
 * and each display method picks an options set (caching, bitmap format, round or rounded-corner
 * displayer) and hands the URL and target view to that singleton. getBitmapForUrl loads without a
 * view and passes the bitmap to an ImageLoaderCallBack.
 */
package com.yf.yfstock.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Universal-Image-Loader 的封装：应用启动时 init 一次，之后按样式显示网络图片
 */
public class ImageLoaderHelper {

	/** 取得图片后的回调 */
	public interface ImageLoaderCallBack {
		void onLoadingComplete(Bitmap bitmap);
	}

	/** 应用启动时调用一次 */
	public static synchronized void initImageLoader(Context context) {
		// The isInited check together with synchronized makes repeat calls harmless, so
		// initialisation happens once per process.
		if (!ImageLoader.getInstance().isInited()) {
			// The application context is used so the loader, which lives for the whole process,
			// holds no Activity.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.defaultDisplayImageOptions(getImagesOpts()).build();
			ImageLoader.getInstance().init(config);
		}
	}

	/** 默认选项：内存与磁盘都缓存 */
	public static DisplayImageOptions getImagesOpts() {
		// Built fresh on each call; RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888,
		// halving bitmap memory at the cost of alpha.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static void displayImages(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, getImagesOpts());
	}

	/** 只走磁盘缓存，不占内存缓存（大图） */
	public static void displayImagesNotCacheInMemory(String url, ImageView imageView) {
		// Disk caching alone keeps large images out of the memory cache while still avoiding a
		// second download.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/** 用缓存显示，并回报加载过程 */
	public static void displayImagesFromCash(String url, ImageView imageView, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, imageView, getImagesOpts(), listener);
	}

	/** 圆形头像 */
	public static void displayRoundImages(String url, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/** 圆形头像，同一张图铺在下拉放大的背景 zoomView 上 */
	public static void displayRoundImages(String url, ImageView imageView, ImageView zoomView, Activity activity) {
		// The same URL is shown circular in imageView and with the default square options in
		// zoomView.
		displayRoundImages(url, imageView);
		displaySquareImages(url, zoomView);
	}

	/** 方形图 */
	public static void displaySquareImages(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, getImagesOpts());
	}

	/** 带圆角的方形图 */
	public static void displaySquareImagesWithCorner(String url, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10)).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/** 取图片的 Bitmap，取到后回调 */
	public static void getBitmapForUrl(String url, final ImageLoaderCallBack callBack) {
		// Only success reaches the callback: the other listener hooks keep
		// SimpleImageLoadingListener's empty defaults, so a failed or cancelled load calls
		// nothing.
		ImageLoader.getInstance().loadImage(url, getImagesOpts(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				callBack.onLoadingComplete(loadedImage);
			}
		});
	}
}
