/*
 * ScrollView whose single child is a vertical LinearLayout holding the header container first and
 * the content view second; the header container stacks the zoom view under the header view.
 * onTouchEvent grows the header container by half of a downward drag while the scroll position is
 * 0, consuming those moves, and restores mHeaderHeight on release. setHeaderViewSize needs a
 * positive height, as zero turns zooming off.
 */
package com.yf.yfstock.view.pulltozoomview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉放大头部的ScrollView：头部由放大图(zoomView)和其上的头部内容(headerView)叠成，
 * 下面是内容(scrollContentView)。在顶部下拉时头部变高、放大图随之放大，松手恢复。
 */
public class PullToZoomScrollViewEx extends ScrollView implements IPullToZoom<ScrollView> {

	private final LinearLayout mRootContainer;
	private final FrameLayout mHeaderContainer;
	private View mHeaderView;
	private View mZoomView;
	private int mHeaderHeight;
	private float mLastY = -1;
	private boolean mZooming;

	public PullToZoomScrollViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRootContainer = new LinearLayout(context);
		mRootContainer.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer = new FrameLayout(context);
		mRootContainer.addView(mHeaderContainer);
		// A ScrollView takes one direct child, so every part goes inside mRootContainer.
		addView(mRootContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setHeaderView(View headerView) {
		if (mHeaderView != null) {
			mHeaderContainer.removeView(mHeaderView);
		}
		mHeaderView = headerView;
		mHeaderContainer.addView(headerView);
	}

	public void setZoomView(View zoomView) {
		if (mZoomView != null) {
			mHeaderContainer.removeView(mZoomView);
		}
		mZoomView = zoomView;
		// 放大图在头部内容之下
		mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setScrollContentView(View contentView) {
		// The content always sits at index 1 after the header container, replacing any earlier
		// one.
		if (mRootContainer.getChildCount() > 1) {
			mRootContainer.removeViewAt(1);
		}
		mRootContainer.addView(contentView);
	}

	public void setHeaderViewSize(int width, int height) {
		mHeaderHeight = height;
		mHeaderContainer.setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}

	/**
	 * Working in onTouchEvent means moves consumed by a child before reaching this view never
	 * start a zoom.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// -1 means no DOWN was seen; the first MOVE then becomes the reference.
			if (mLastY < 0) {
				mLastY = ev.getY();
			}
			float dy = ev.getY() - mLastY;
			// Once zooming, a move back up keeps the zoom going, with the height held at
			// mHeaderHeight by the clamp.
			if (getScrollY() == 0 && mHeaderHeight > 0 && (dy > 0 || mZooming)) {
				mZooming = true;
				ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
				// Rest 300 and an 80 drag give 340.
				lp.height = Math.max(mHeaderHeight, mHeaderHeight + (int) (dy / 2));
				mHeaderContainer.setLayoutParams(lp);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mZooming) {
				mZooming = false;
				ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
				lp.height = mHeaderHeight;
				mHeaderContainer.setLayoutParams(lp);
				// Consuming the UP keeps the ScrollView from handling the end of a zoom gesture.
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public ScrollView getPullRootView() {
		return this;
	}

	@Override
	public View getHeaderView() {
		return mHeaderView;
	}

	@Override
	public View getZoomView() {
		return mZoomView;
	}

	@Override
	public boolean isPullToZoomEnabled() {
		return true;
	}

	@Override
	public boolean isHideHeader() {
		return false;
	}

	@Override
	public boolean isZooming() {
		return mZooming;
	}

	@Override
	public boolean isParallax() {
		return false;
	}

	@Override
	public void handleStyledAttributes(TypedArray attrs) {
	}
}
