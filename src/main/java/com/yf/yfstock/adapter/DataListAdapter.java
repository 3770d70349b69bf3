package com.yf.yfstock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 一个 List 的列表适配器：没有数据时没有行，行号即 id；子类在 getView 里用 itemView 取（或新建）一行
 */
public abstract class DataListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public DataListAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mItemLayoutId = itemLayoutId;
	}

	/** 换成新的数据 */
	public void setDatas(List<T> datas) {
		mDatas = datas;
		notifyDataSetChanged();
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

	/** convertView，为 null 时按 mItemLayoutId 新建一行 */
	protected View itemView(View convertView, ViewGroup parent) {
		return convertView != null ? convertView : LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
	}
}
