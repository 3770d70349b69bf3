/*
 * Backs a stock search-result list in which each row shows a stock name and, in parentheses, its
 * code cut at the first dot. Callers swap in a new result list through updateListView, which
 * redraws the list. Inflated rows are reused through a ViewHolder kept in each view's tag.
 */
package com.yf.yfstock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.entity.SearchedStockEntity;
import com.yf.yfstock.util.OptionalDB;

import java.util.ArrayList;
import java.util.List;

public class AnalogListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<SearchedStockEntity> mList;
	private OptionalDB db;
	private List<String> stockCodes = new ArrayList<String>();

	public AnalogListAdapter(List<SearchedStockEntity> mlist, Context context,
			OptionalDB db) {
		this.mList = mlist;
		this.context = context;
		this.db = db;
		// The stock codes are read from the database once, when the adapter is built, not on each
		// refresh.
		stockCodes = this.db.getStocks();
	}

	public void updateListView(List<SearchedStockEntity> mlist) {
		this.mList = mlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be attached before any search result
		// exists.
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {

		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parentView) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view; otherwise the holder saved in
		// the tag skips the findViewById lookups.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.analog_search_item,
					null);
			holder.name = (TextView) convertView.findViewById(R.id.analog_name);
			holder.code = (TextView) convertView.findViewById(R.id.analog_code);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchedStockEntity entity = (SearchedStockEntity) getItem(position);
		if (entity != null) {
			holder.name.setText(entity.getStockName());
			// The "[.]" regex splits on a literal dot, so "600000.SH" is shown as "(600000)". A
			// code with no dot is shown whole.
			holder.code.setText("("+entity.getStockCode().split("[.]")[0]+")");

		}
		return convertView;
	}

	class ViewHolder {
		TextView name, code;
		
	}

	public void setSelectedCountToAll() {
	}

}
