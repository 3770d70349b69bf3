/*
 * Pages the emoji panel: page count is the size of the list given to the constructor, and pageView
 * returns the ready-made GridView at that position. The list is held as given, not copied.
 */
package com.yf.yfstock.friends;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.yf.yfstock.adapter.PageViewAdapter;

import java.util.List;

/**
 * 表情面板的分页：每页一个表情 GridView
 */
public class EmotionPagerAdapter extends PageViewAdapter {

	private List<GridView> mGridViews;

	public EmotionPagerAdapter(List<GridView> gridViews) {
		mGridViews = gridViews;
	}

	@Override
	public int getCount() {
		return mGridViews.size();
	}

	@Override
	protected View pageView(ViewGroup container, int position) {
		return mGridViews.get(position);
	}
}
