/*
 * Wraps both ViewPager touch entry points so that an IllegalArgumentException thrown inside them
 * is swallowed instead of crashing the app.
 */
package com.yf.yfstock.friends;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图的ViewPager：图片缩放时的多点触摸可能让 ViewPager 抛出 IllegalArgumentException
 * (pointerIndex out of range)，这里吞掉该异常，避免崩溃。
 */
public class ViewPagerFixed extends ViewPager {

	public ViewPagerFixed(Context context) {
		super(context);
	}

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// The event is reported as not consumed, and the gesture carries on without the pager.
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Not intercepting leaves the event to the child views.
			return false;
		}
	}
}
