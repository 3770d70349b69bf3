/*
 * Declares the callback a photo viewer uses to report a tap on its view, with the tap's position
 * inside that view.
 */
package com.easemob.chatuidemo.widget.photoview;

import android.view.View;

/**
 * 图片查看器的点击回调
 */
public class PhotoViewAttacher {

	/** 点击了图片所在的 View，x、y 为点击位置 */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
