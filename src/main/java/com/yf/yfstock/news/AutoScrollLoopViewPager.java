/*
 * Flips to the next page every four seconds through a task that reschedules itself on a
 * main-thread handler. startAutoScroll starts the chain and stopAutoScroll cancels it. When the
 * option is set, touches pause the chain. Detaching from the window cancels the pending flip.
 */
package com.yf.yfstock.news;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的循环ViewPager：startAutoScroll() 后每隔几秒翻一页；
 * setStopScrollWhenTouch(true) 时手指按住期间暂停，抬起后继续。
 */
public class AutoScrollLoopViewPager extends LoopViewPager {

	private static final long INTERVAL = 4000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mAutoScroll;
	private boolean mStopScrollWhenTouch;
	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			showNext();
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollLoopViewPager(Context context) {
		this(context, null);
	}

	public AutoScrollLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		// Removing the task first keeps repeated calls from starting a second chain.
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, INTERVAL);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		mHandler.removeCallbacks(mScrollTask);
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		mStopScrollWhenTouch = stopScrollWhenTouch;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches are watched only while auto scroll is on and the touch option is set.
		if (mStopScrollWhenTouch && mAutoScroll) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				mHandler.removeCallbacks(mScrollTask);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// Lifting or cancelling waits a full interval again before the next flip.
				mHandler.removeCallbacks(mScrollTask);
				mHandler.postDelayed(mScrollTask, INTERVAL);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only the pending task is removed here; mAutoScroll keeps its value.
		mHandler.removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}
}
