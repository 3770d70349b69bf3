/*
 * A base Activity that watches every touch for a rightward fling starting near the left edge, then
 * calls the subclass's leftBack().
 */
package com.yf.yfstock.news;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 可右滑返回的Activity：从屏幕左边缘向右滑动时调用 leftBack()，由子类决定如何返回。
 */
public abstract class SwipeBackActivity extends Activity {

	/** 起点须在左边缘这一宽度(dp)内 */
	private static final int EDGE_DP = 30;
	/** 向右滑动至少这一距离(dp)才算返回 */
	private static final int DISTANCE_DP = 80;

	private GestureDetector mGestureDetector;

	/**
	 * 左侧返回
	 */
	protected abstract void leftBack();

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Built on the first touch, capturing the density once to turn the dp limits into pixels;
		// at density 3 the edge band is 90px and the minimum distance 240px.
		if (mGestureDetector == null) {
			final float density = getResources().getDisplayMetrics().density;
			mGestureDetector = new GestureDetector(this,
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
							// A fling can arrive without its down event, and then no start point
							// is known.
							if (e1 == null) {
								return false;
							}
							float dx = e2.getX() - e1.getX();
							float dy = Math.abs(e2.getY() - e1.getY());
							// All three must hold: the fling starts inside the edge band, moves
							// right further than DISTANCE_DP, and moves further sideways than up
							// or down. At density 3, x from 20 to 300 with 50px of vertical drift
							// qualifies, since 20 < 90, 280 > 240 and 280 > 50.
							if (e1.getX() < EDGE_DP * density
									&& dx > DISTANCE_DP * density && dx > dy) {
								leftBack();
								return true;
							}
							return false;
						}
					});
		}
		// The detector's result is ignored and every event still goes to the normal dispatch, so
		// child views also receive the touches that trigger a swipe-back.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
