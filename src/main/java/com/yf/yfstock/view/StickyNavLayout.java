/*
 * Vertical layout that moves all its children up by scrolling itself between 0 and
 * mTopMaxViewHeight before inner views scroll. onInterceptTouchEvent decides when a vertical drag
 * belongs to the layout, onTouchEvent turns it into scrollBy, and the scrollTo override clamps
 * every scroll. setTopMaxViewHeight must be called first, since a limit of 0 clamps all scrolling
 * to zero.
 */
package com.yf.yfstock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 竖直排列：顶部视图、导航栏、ViewPager(第三个子View)。
 * 上滑时整体先向上移动，顶部视图最多移出 topMaxViewHeight，导航栏随后吸顶；
 * ViewPager 的高度为 viewPagerMaxHeight。
 */
public class StickyNavLayout extends LinearLayout {

	private int mTopMaxViewHeight;
	private int mViewPagerMaxHeight;
	private float mLastY;
	private boolean mDragging;
	private final int mTouchSlop;

	public StickyNavLayout(Context context) {
		this(context, null);
	}

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setTopMaxViewHeight(int topMaxViewHeight) {
		mTopMaxViewHeight = topMaxViewHeight;
	}

	public void setViewPagerMaxHeight(int viewPagerMaxHeight) {
		mViewPagerMaxHeight = viewPagerMaxHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The third child's height is overwritten on every measure pass while a positive height is
		// set.
		if (mViewPagerMaxHeight > 0 && getChildCount() > 2) {
			View pager = getChildAt(2);
			pager.getLayoutParams().height = mViewPagerMaxHeight;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			// 顶部还没移完时上滑、或已移出时在顶部下拉，由本布局处理
			if (Math.abs(dy) > mTouchSlop
					&& ((dy < 0 && getScrollY() < mTopMaxViewHeight)
							|| (dy > 0 && getScrollY() > 0 && !canChildScrollUp(this, ev.getX(), ev.getY())))) {
				// Taking over only past the touch slop leaves taps and small moves to the
				// children; restarting mLastY here keeps the first scroll from jumping by the slop
				// distance.
				mDragging = true;
				mLastY = ev.getY();
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			mLastY = ev.getY();
			// A finger moving up gives a negative dy and a positive scroll that lifts the content;
			// scrollBy goes through the clamped scrollTo.
			scrollBy(0, (int) -dy);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging || super.onTouchEvent(ev);
	}

	/**
	 * Hit-tests from the topmost child down, translating the point into each child's coordinates,
	 * and reports whether any view under the finger other than this layout can still scroll up.
	 */
	private boolean canChildScrollUp(View view, float x, float y) {
		if (view != this && view.canScrollVertically(-1)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				float cx = x + group.getScrollX() - child.getLeft();
				float cy = y + group.getScrollY() - child.getTop();
				if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0
						&& cx < child.getWidth() && cy < child.getHeight()
						&& canChildScrollUp(child, cx, cy)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void scrollTo(int x, int y) {
		// With a limit of 300, a request for 350 stops at 300 and one for -20 stops at 0.
		super.scrollTo(x, Math.max(0, Math.min(y, mTopMaxViewHeight)));
	}
}
