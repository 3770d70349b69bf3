package com.yf.yfstock.friends;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * 表情面板的分页：每页一个表情 GridView
 */
public class EmotionPagerAdapter extends PagerAdapter {

	private List<GridView> mGridViews;

	public EmotionPagerAdapter(List<GridView> gridViews) {
		mGridViews = gridViews;
	}

	@Override
	public int getCount() {
		return mGridViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView gridView = mGridViews.get(position);
		container.addView(gridView);
		return gridView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
