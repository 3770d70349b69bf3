/*
 * Builds each row through ViewHolder.get, which inflates or reuses the row for mItemLayoutId. It
 * then hands the holder and the row's item to the subclass's convert and returns the holder's
 * view.
 */
package com.yf.yfstock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yf.yfstock.bean.ViewHolder;

import java.util.List;

/**
 * 通用列表适配器：子类只需在 convert 里按 ViewHolder 填一行
 */
public abstract class CommonAdapter<T> extends DataListAdapter<T> {
	/** 正在 convert 的行 */
	private int mPosition;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	/** 当前正在填充的行号（在 convert 里调用） */
	public int getPosition() {
		return mPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Set before convert, so getPosition inside convert reports this row.
		mPosition = position;
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);
}
