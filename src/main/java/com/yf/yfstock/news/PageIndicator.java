package com.yf.yfstock.news;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener{
	
	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param view
	 */
	void setViewPager(ViewPager view);

	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param view
	 * @param initialPosition
	 */
	void setViewPager(ViewPager view, int initialPosition);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * <p>Set the current page of both the ViewPager and indicator.</p>
	 * 
	 * <p>This <strong>must</strong> be used if you need to set the page before
	 * the views are drawn on screen (e.g., default start page).</p>
	 * 
	 * @param item
	 */
	void setCurrentItem(int item);

	/**
	 *  <p>Notify the indicator that the fragment list has changed.</p>
	 */
	void notifyDataSetChanged();
}
