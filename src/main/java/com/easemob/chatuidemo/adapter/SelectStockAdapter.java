/*
 * Binds stock search results to rows showing name and code, and hands a tapped row's code and name
 * to the ItemClickCallBack given at construction.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.adapter.DataListAdapter;
import com.yf.yfstock.entity.SearchedStockEntity;

import java.util.List;

/**
 * 选股列表：名称和代码，点一行把代码和名称交给回调
 */
public class SelectStockAdapter extends DataListAdapter<SearchedStockEntity> {
	/**
	 * Must be non-null, since row taps call it without a check.
	 */
	private ItemClickCallBack callBack;

	public interface ItemClickCallBack {
		void onClick(String code, String stockName);
	}

	public SelectStockAdapter(List<SearchedStockEntity> list, Context context, ItemClickCallBack callBack) {
		super(context, list, R.layout.chat_select_stock_item);
		this.callBack = callBack;
	}

	/** 换成新的搜索结果；null 时清空 */
	public void updateListView(List<SearchedStockEntity> list) {
		setDatas(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = itemView(convertView, parent);
		final SearchedStockEntity entity = getItem(position);
		((TextView) convertView.findViewById(R.id.select_stock_name)).setText(entity.getStockName());
		((TextView) convertView.findViewById(R.id.select_stock_code)).setText(entity.getStockCode());
		// The listener is replaced on each bind, so a recycled row reports its current entity;
		// entity is final so the listener can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onClick(entity.getStockCode(), entity.getStockName());
			}
		});
		return convertView;
	}
}
