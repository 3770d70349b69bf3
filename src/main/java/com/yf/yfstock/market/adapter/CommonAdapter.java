/*
 * A DataListAdapter whose getView reuses or inflates a row through ViewHolder and leaves filling
 * it to the subclass's convert, which is called once per bound row.
 */
package com.yf.yfstock.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yf.yfstock.adapter.DataListAdapter;

import java.util.List;

/**
 * 行情页的通用列表适配器：子类在 convert 里按 ViewHolder 填一行
 */
public abstract class CommonAdapter<T> extends DataListAdapter<T> {

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is either a row this adapter built earlier or null, in which case a new row
		// is inflated.
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);
}
