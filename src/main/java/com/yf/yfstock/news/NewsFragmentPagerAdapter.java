/*
 * Serves a list of fragments built by the caller to a pager, one per position. The list is held by
 * reference, so its size at each getCount call sets the page count.
 */
package com.yf.yfstock.news;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 资讯频道的页面：每个频道一个 NewsFragment
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public NewsFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
