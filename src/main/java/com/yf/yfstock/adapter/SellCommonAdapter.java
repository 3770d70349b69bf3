package com.yf.yfstock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.yf.yfstock.bean.ViewHolder;

import java.util.List;

/**
 * 五档盘口（买盘、卖盘）列表的适配器；平分高度时五行平分列表高度 listHeight
 */
public abstract class SellCommonAdapter<T> extends BaseAdapter {
	/** 五档 */
	private static final int LEVELS = 5;
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;
	private int mListHeight;
	private boolean mAverage;

	public SellCommonAdapter(Context context, List<T> datas, int itemLayoutId, int listHeight, boolean average) {
		this.mContext = context;
		this.mDatas = datas;
		this.mItemLayoutId = itemLayoutId;
		this.mListHeight = listHeight;
		this.mAverage = average;
	}

	/** average 为 1 时五行平分高度 */
	public SellCommonAdapter(Context context, List<T> datas, int itemLayoutId, int listHeight, int average) {
		this(context, datas, itemLayoutId, listHeight, average == 1);
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		View view = viewHolder.getConvertView();
		if (mAverage && mListHeight > 0) {
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					mListHeight / LEVELS));
		}
		convert(viewHolder, getItem(position));
		return view;
	}

	public abstract void convert(ViewHolder helper, T item);
}
