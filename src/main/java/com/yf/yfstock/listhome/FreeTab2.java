/*
 * Shows four tabs over a ViewPager, each page a child fragment built from gid, attr and del, with
 * tabs drawn by PagerSlidingTabStrip. onCreateView restores those three values from saved state
 * before it creates the pager adapter, so the inner adapter reads the restored values when it
 * builds pages. Selecting a page posts one of four SimpleEventBean values on EventBus. The static
 * instance field points at the fragment whose view was created last, until that view is destroyed.
 */
package com.yf.yfstock.listhome;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chatuidemo.DemoApplication;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.R;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.fragment.Tab4Fragment1;
import com.yf.yfstock.fragment.Tab4Fragment2;
import com.yf.yfstock.fragment.Tab4Fragment3;
import com.yf.yfstock.fragment.Tab4Fragment4;
import com.yf.yfstock.util.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

@SuppressLint("ValidFragment")
public class FreeTab2 extends Fragment {
	private DisplayMetrics dm;
	private PagerSlidingTabStrip tabs;
	private Tab4Fragment1 mChildfragment1;
	private Tab4Fragment2 mChildfragment2;
	private Tab4Fragment3 mChildfragment3;
	private Tab4Fragment4 mChildfragment4;
	public int gid;
	private int attr;
	private int del;

	private View v;
	/**
	 * 最近创建视图的实例
	 * */
	public static FreeTab2 instance = null;
	FragmentManager fragmentManager;
	public FreeTab2() {

	}

	/**
	 * gid, attr and del are also saved in onSaveInstanceState, so a fragment rebuilt through the
	 * no-arg constructor gets them back; its fragmentManager stays null.
	 */
	@SuppressLint("ValidFragment") public FreeTab2(int gid, int attr, int del, FragmentManager fragmentManager) {
		this.gid = gid;
		this.attr = attr;
		this.del = del;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.free_tab2, container, false);
		// Set on every view creation. onDestroyView clears it only if no later FreeTab2 has
		// replaced it.
		instance = this;
		if (savedInstanceState != null) {
			// Each key that is absent falls back to the value already in the field.
			gid = savedInstanceState.getInt("gid", gid);
			attr = savedInstanceState.getInt("attr", attr);
			del = savedInstanceState.getInt("del", del);
		}
		dm = getResources().getDisplayMetrics();
		// Uses the manager passed in, or getFragmentManager() when none was passed.
		MyPagerAdapter adapter = new MyPagerAdapter(fragmentManager != null ? fragmentManager
				: getFragmentManager());

		ViewPager pager = (ViewPager) v.findViewById(R.id.free_pager);
		tabs = (PagerSlidingTabStrip) v.findViewById(R.id.free_tabs);
		pager.setAdapter(adapter);

		// With four pages, a limit of 3 keeps every page attached, so swiping does not tear a
		// child fragment down.
		pager.setOffscreenPageLimit(3);
		tabs.setViewPager(pager);
		setTabsValue();
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions 0 to 3 map one to one onto AnalogTab1 to AnalogTab4. Any other
				// position posts nothing, and the scroll callbacks do nothing.
				if (position == 0) {
					EventBus.getDefault().post(SimpleEventBean.AnalogTab1);
				} else if (1 == position) {
					EventBus.getDefault().post(SimpleEventBean.AnalogTab2);
				} else if (2 == position) {
					EventBus.getDefault().post(SimpleEventBean.AnalogTab3);
				} else if (3 == position) {
					EventBus.getDefault().post(SimpleEventBean.AnalogTab4);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("组合详情");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("组合详情");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Sizes are turned into pixels with dm. The underline stays 1 px at any density, the indicator
	 * is 2 dp (6 px at density 3) and the text is 15 sp (45 px at scaled density 3).
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PX, 1, dm));
		// 设置Tab 底部线的颜色
		tabs.setUnderlineColor(Color.parseColor("#d6d6d6"));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 15, dm));
		// 设置Tab标题文字的颜色
		tabs.setTextColor(Color.parseColor("#525252"));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(getResources().getColor(
				R.color.bar_bg));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(getResources().getColor(
				R.color.bar_bg));
		tabs.setTabBackground(0);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The order of the titles fixes the page order: indexes 0 to 3 match the case labels in
		 * getItem.
		 */
		private final String[] titles = { "资产", "持仓", "撤单", "记录" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when its manager holds no fragment for that
			// position, so each analytics event fires when a page is created, not each time it is
			// selected. Caching the children in fields also makes a repeated call return the same
			// instance.
			Fragment fragment = null;
			switch (position) {
			case 0:// 资产
				UMUtil.onEvent(DemoApplication.getInstance()
								.getApplicationContext(),
						DemoApplication
								.getInstance()
								.getApplicationContext()
								.getString(
										R.string.combine_asset));
				if (mChildfragment1 == null) {
					// The child gets gid, attr and del as they are when the page is first built,
					// which is after any restore in onCreateView.
					mChildfragment1 = new Tab4Fragment1(gid, attr,del);
				}
				fragment = mChildfragment1;
				break;
			case 1:// 持仓
				UMUtil.onEvent(DemoApplication.getInstance()
								.getApplicationContext(),
						DemoApplication
								.getInstance()
								.getApplicationContext()
								.getString(
										R.string.combine_storage));
				if (mChildfragment2 == null) {
					mChildfragment2 = new Tab4Fragment2(gid, attr);
				}
				fragment = mChildfragment2;
				break;
			case 2:// 撤单
				UMUtil.onEvent(DemoApplication.getInstance()
						.getApplicationContext(),
						DemoApplication
								.getInstance()
								.getApplicationContext()
								.getString(
										R.string.combine_cancel));
				if (mChildfragment3 == null) {
					mChildfragment3 = new Tab4Fragment3(gid);
				}
				fragment = mChildfragment3;
				break;
			case 3:// 记录
				UMUtil.onEvent(DemoApplication.getInstance()
								.getApplicationContext(),
						DemoApplication
								.getInstance()
								.getApplicationContext()
								.getString(
										R.string.combine_recode));
				if (mChildfragment4 == null) {
					mChildfragment4 = new Tab4Fragment4(gid);
				}
				fragment = mChildfragment4;
				break;
			}
			// Stays null only for a position outside 0 to 3, and getCount of 4 keeps such a
			// position from being requested.
			return fragment;
		}
	}

	/**
	 * Only gid, attr and del are written to outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The keys match the getInt calls in onCreateView.
		outState.putInt("gid", gid);
		outState.putInt("attr", attr);
		outState.putInt("del", del);
	}

}
