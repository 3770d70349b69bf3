/*
 * Hosts the market pages in a ViewPager filled by MarketFragmentAdapter, with a
 * PagerSlidingTabStrip as the tab bar. Which page refreshes is driven only through the adapter's
 * setResume. The page-change listener passes each newly selected page. A posted runnable passes
 * the starting page once the pager has been laid out.
 */
package com.yf.yfstock.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yf.yfstock.R;
import com.yf.yfstock.adapter.MarketFragmentAdapter;
import com.yf.yfstock.util.PagerSlidingTabStrip;

/**
 * 行情：自选、沪深、港股、沪港通、美股、期货六页。
 * 只有当前页刷新行情：首页和每次切页都调用 setResume(当前页)。
 */
public class MarketFragment extends Fragment {

	private ViewPager mPager;
	private MarketFragmentAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.market_fragment, container, false);
		mPager = (ViewPager) v.findViewById(R.id.market_pager);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) v.findViewById(R.id.market_tabs);
		mAdapter = new MarketFragmentAdapter(getChildFragmentManager());
		mPager.setAdapter(mAdapter);
		// Keeps up to five pages on each side of the current one alive, so switching tabs does not
		// recreate them; refreshing is still left to setResume.
		mPager.setOffscreenPageLimit(5);
		tabs.setViewPager(mPager);
		tabs.setShouldExpand(true);
		tabs.setIndicatorColor(getResources().getColor(R.color.bar_bg));
		tabs.setSelectedTextColor(getResources().getColor(R.color.bar_bg));
		// Registered on the strip, which was bound to the pager just above; each selection tells
		// the adapter which page is now current.
		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mAdapter.setResume(position);
			}
		});
		// 页面建好后再启动第一页的刷新
		mPager.post(new Runnable() {
			@Override
			public void run() {
				mAdapter.setResume(mPager.getCurrentItem());
			}
		});
		return v;
	}
}
