/*
 * A ViewPager that showNext() moves one page forward, wrapping to the first page after the last.
 * Every page selection goes to the one title listener, whether it comes from showNext or from a
 * swipe, so the title can follow the page.
 */
package com.yf.yfstock.news;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 循环的ViewPager：showNext() 在最后一页之后回到第一页；
 * 每次选中一页都把页码告诉 OnUpdateTitleListener(用来换标题)。
 */
public class LoopViewPager extends ViewPager {

	public interface OnUpdateTitleListener {
		void updateTitle(int position);
	}

	/**
	 * Null until setOnUpdateTitleListener is called; the page-change callback checks for null, so
	 * selections before that are dropped.
	 */
	private OnUpdateTitleListener mOnUpdateTitleListener;

	public LoopViewPager(Context context) {
		this(context, null);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered in the two-argument constructor, which the one-argument constructor chains
		// to, so both ways of building the view get it.
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mOnUpdateTitleListener != null) {
					mOnUpdateTitleListener.updateTitle(position);
				}
			}
		});
	}

	public void setOnUpdateTitleListener(OnUpdateTitleListener listener) {
		mOnUpdateTitleListener = listener;
	}

	/**
	 * 翻到下一页，最后一页之后是第一页
	 */
	public void showNext() {
		// With no adapter or no pages there is nothing to move to, and the getCount() call below
		// needs an adapter.
		if (getAdapter() == null || getAdapter().getCount() == 0) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= getAdapter().getCount()) {
			// The wrap jumps without animation, so a 3-page pager scrolls 0→1→2 and then snaps
			// from 2 to 0 instead of scrolling back across page 1.
			setCurrentItem(0, false);
		} else {
			setCurrentItem(next, true);
		}
	}
}
