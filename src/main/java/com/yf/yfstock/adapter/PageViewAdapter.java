/*
 * Puts each page view from the subclass into the pager's container and takes it out again. The
 * view itself is the page key, which is why isViewFromObject compares by identity.
 */
package com.yf.yfstock.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 每页一个 View 的 PagerAdapter：子类建第 position 页的 View，这里把它放进、移出 ViewPager
 */
public abstract class PageViewAdapter extends PagerAdapter {

	protected abstract View pageView(ViewGroup container, int position);

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageView(container, position);
		// The view is added before it is returned, so it is on screen by the time the pager
		// matches it against its key.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view returned by instantiateItem, so it can be removed directly.
		container.removeView((View) object);
	}
}
