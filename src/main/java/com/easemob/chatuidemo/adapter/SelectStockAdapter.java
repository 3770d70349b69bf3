package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.entity.SearchedStockEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选股列表：名称和代码，点一行把代码和名称交给回调
 */
public class SelectStockAdapter extends BaseAdapter {
	private List<SearchedStockEntity> list;
	private Context context;
	private ItemClickCallBack callBack;

	public interface ItemClickCallBack {
		void onClick(String code, String stockName);
	}

	public SelectStockAdapter(List<SearchedStockEntity> list, Context context, ItemClickCallBack callBack) {
		this.list = list == null ? new ArrayList<SearchedStockEntity>() : list;
		this.context = context;
		this.callBack = callBack;
	}

	/** 换成新的搜索结果；null 时清空 */
	public void updateListView(List<SearchedStockEntity> list) {
		this.list = list == null ? new ArrayList<SearchedStockEntity>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SearchedStockEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_select_stock_item, parent, false);
		final SearchedStockEntity entity = list.get(position);
		((TextView) convertView.findViewById(R.id.select_stock_name)).setText(entity.getStockName());
		((TextView) convertView.findViewById(R.id.select_stock_code)).setText(entity.getStockCode());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onClick(entity.getStockCode(), entity.getStockName());
			}
		});
		return convertView;
	}
}
