/*
 * Order-book adapter. When averaging is on and a list height is known, each row gets one fifth of
 * that height, so five levels fill the list exactly.
 */
package com.yf.yfstock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.List;

/**
 * 五档盘口（买盘、卖盘）列表的适配器；平分高度时五行平分列表高度 listHeight
 */
public abstract class SellCommonAdapter<T> extends CommonAdapter<T> {
	/** 五档 */
	private static final int LEVELS = 5;
	private int mListHeight;
	private boolean mAverage;

	public SellCommonAdapter(Context context, List<T> datas, int itemLayoutId, int listHeight, boolean average) {
		super(context, datas, itemLayoutId);
		this.mListHeight = listHeight;
		this.mAverage = average;
	}

	/** average 为 1 时五行平分高度 */
	public SellCommonAdapter(Context context, List<T> datas, int itemLayoutId, int listHeight, int average) {
		// Only 1 turns averaging on; every other value turns it off.
		this(context, datas, itemLayoutId, listHeight, average == 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Integer division: a height of 503 gives 100 px per row. A zero or negative height keeps
		// the row's own height.
		if (mAverage && mListHeight > 0) {
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					mListHeight / LEVELS));
		}
		return view;
	}
}
