/*
 * Shows stock search results as a list and marks each row with an add or a delete button,
 * depending on whether its full code is among the locally saved LXStockBean rows. The saved codes
 * are cached in stockCodes. The cache is filled at construction and again whenever updateListView
 * or notifyDataBaseChange runs. The row buttons then keep the table and the cache in step. Tapping
 * a row opens the stock screen and records the result as a recent scan.
 */
package com.yf.yfstock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.StockActivity;
import com.yf.yfstock.bean.LXStockBean;
import com.yf.yfstock.entity.SearchedStockEntity;
import com.yf.yfstock.util.CommonUtil;
import com.yf.yfstock.util.LXOptionalDB;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 搜索 股票
 */
@SuppressLint("NewApi")
public class LXSearchStockAdapter extends BaseAdapter {

	private List<SearchedStockEntity> mList;
	private Context context;
	private List<LXStockBean> lxList;
	private LayoutInflater inflater;
	/**
	 * Codes of all saved LXStockBean rows. getView checks each result against this list, so it
	 * must be reloaded after the table changes outside this adapter.
	 */
	private List<String> stockCodes = new ArrayList<String>();

	public LXSearchStockAdapter(List<SearchedStockEntity> list, Context context,List<LXStockBean> lxList) {
		mList = list;
		this.context = context;
		this.lxList = lxList;
		refreshStocks();
	}

	public void updateListView(List<SearchedStockEntity> list) {
		mList = list;
		refreshStocks();
		this.notifyDataSetChanged();
	}

	public void notifyDataBaseChange() {
		refreshStocks();
		this.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the cache from a full read of the table. Clearing it first means codes deleted
	 * elsewhere do not linger.
	 */
	private void refreshStocks() {
		stockCodes.clear();
		List<LXStockBean> list = DataSupport.findAll(LXStockBean.class);
		for (int i = 0; i < list.size(); i++) {
			stockCodes.add(list.get(i).getCode());
		}
	}

	@Override
	public int getCount() {
		// A null result list counts as an empty list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	public void setSelectedCountToAll() {

	}

	class ViewHolder {
		TextView name;
		TextView code;
		Button add;
		Button delete;
		TextView stockEnd;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.stock_search_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.code = (TextView) convertView.findViewById(R.id.code);
			holder.add = (Button) convertView.findViewById(R.id.add);
			holder.delete = (Button) convertView.findViewById(R.id.delete);
			holder.stockEnd = (TextView) convertView.findViewById(R.id.stock_end);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SearchedStockEntity searchedStockEntity = (SearchedStockEntity) getItem(position);
		if (null != searchedStockEntity) {
			holder.name.setText(searchedStockEntity.getStockName());
			holder.code.setText(searchedStockEntity.getStockCodeWithoutEnd());
			holder.stockEnd.setText(searchedStockEntity.getEnd());
			
			// The match uses the full code from getStockCode, not the shortened code shown on
			// screen, because the add listener saves the full code.
			if (stockCodes.contains(searchedStockEntity.getStockCode())) {
				holder.delete.setVisibility(View.VISIBLE);
				holder.add.setVisibility(View.INVISIBLE);
			}else {
				holder.delete.setVisibility(View.INVISIBLE);
				holder.add.setVisibility(View.VISIBLE);
			}
			
			// Rows are recycled, so both listeners are reattached on every bind and capture this
			// position's entity and holder. Adding saves a new row, updates the cache and swaps
			// the buttons without redrawing the list.
			holder.add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LXStockBean sb = new LXStockBean();
					sb.setName(searchedStockEntity.getStockName());
					sb.setCode(searchedStockEntity.getStockCode());
					sb.save();
					stockCodes.add(searchedStockEntity.getStockCode());
					holder.add.setVisibility(View.INVISIBLE);
					holder.delete.setVisibility(View.VISIBLE);
				}
			});
			
			holder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletes every saved row with this code from the table, but removes only one
					// matching entry from the cache.
					DataSupport.deleteAll(LXStockBean.class, "code = ?", searchedStockEntity.getStockCode());
					stockCodes.remove(searchedStockEntity.getStockCode());
					holder.add.setVisibility(View.VISIBLE);
					holder.delete.setVisibility(View.INVISIBLE);
				}
			});
		}

		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only when the tap is not a fast double click does it open StockActivity with the
				// full code and 1, then store the entity as a recent scan.
				if (!CommonUtil.isFastDoubleClick()) {
					StockActivity.actionStart(context, searchedStockEntity.getStockCode(), 1);
					LXOptionalDB db = new LXOptionalDB(context);
					db.saveRecentScan(searchedStockEntity);
				}
			}

		});

		return convertView;
	}
}
