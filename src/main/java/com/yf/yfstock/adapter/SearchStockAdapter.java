/*
 * Shows stock search results, each row with the name, the code without its suffix and the suffix,
 * plus an add or a delete button depending on whether the code is saved in OptionalDB. The saved
 * codes are cached in stockCodes, which is reloaded from the database on construction, in
 * updateListView and in notifyDataBaseChange. The add and delete buttons write to the database and
 * then patch that cache and the row's buttons in place. Tapping a row opens StockActivity for that
 * stock and records it as recently viewed.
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
import com.yf.yfstock.entity.SearchedStockEntity;
import com.yf.yfstock.util.CommonUtil;
import com.yf.yfstock.util.OptionalDB;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") public class SearchStockAdapter extends BaseAdapter
{

	private OptionalDB db;
	private List<SearchedStockEntity> mList;

	private Context context;
	private LayoutInflater inflater;

	/**
	 * In-memory copy of the saved codes, used to choose between the add and delete button; call
	 * notifyDataBaseChange after the database changes elsewhere so this copy matches it.
	 */
	private List<String> stockCodes = new ArrayList<String>();



	public SearchStockAdapter(List<SearchedStockEntity> list,Context context,OptionalDB db)
	{
		mList = list;
		this.context=context;
		this.db = db;

		// Loads the saved codes up front so the first getView already picks the right button.
		stockCodes = db.getStocks();
	}
	public void updateListView(List<SearchedStockEntity> list)
	{
		mList = list;
		stockCodes = db.getStocks();
		notifyDataSetChanged();
	}

	public void notifyDataBaseChange() {

		stockCodes = db.getStocks();
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	public void setSelectedCountToAll()
	{
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder = null;
		// 初始化UI
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.stock_search_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.code = (TextView) convertView.findViewById(R.id.code);
			holder.add = (Button) convertView.findViewById(R.id.add);
			holder.delete = (Button) convertView.findViewById(R.id.delete);
			holder.stockEnd = (TextView) convertView.findViewById(R.id.stock_end); 
			convertView.setTag(holder);

		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// 数据绑定
		final SearchedStockEntity searchedStockEntity = (SearchedStockEntity) getItem(position);
		if(null!=searchedStockEntity){
			holder.name.setText(searchedStockEntity.getStockName());
			holder.code.setText(searchedStockEntity.getStockCodeWithoutEnd());
			holder.stockEnd.setText(searchedStockEntity.getEnd());

			// Exactly one of the two buttons is visible: delete for a saved code, add otherwise;
			// INVISIBLE keeps the hidden button's space in the layout.
			if (stockCodes.contains(searchedStockEntity.getStockCode())) {
				holder.delete.setVisibility(View.VISIBLE);
				holder.add.setVisibility(View.INVISIBLE);
			}else {
				holder.delete.setVisibility(View.INVISIBLE);
				holder.add.setVisibility(View.VISIBLE);
			}

			// Listeners are set anew on every bind because recycled rows still carry listeners
			// from their earlier position; the final copy lets those listeners reach this row's
			// holder.
			final ViewHolder capturedHolder=holder;

			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The third argument is the number of saved codes before the add, as a string;
					// with three saved codes it is "3". The code then goes to the front of the
					// cache so later binds show delete without reloading.
					db.saveOptional(searchedStockEntity.getStockCode(), searchedStockEntity.getStockName(), stockCodes.size()+"");
					stockCodes.add(0, searchedStockEntity.getStockCode());
					capturedHolder.add.setVisibility(View.INVISIBLE);
					capturedHolder.delete.setVisibility(View.VISIBLE);
				}
			});

			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the code from both the database and the cache, then swaps the
					// buttons directly without calling notifyDataSetChanged.
					db.deleteStock(searchedStockEntity.getStockCode());
					stockCodes.remove(searchedStockEntity.getStockCode());
					capturedHolder.add.setVisibility(View.VISIBLE);
					capturedHolder.delete.setVisibility(View.INVISIBLE);
				}
			});
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against two quick taps opening the stock screen twice.
				if(!CommonUtil.isFastDoubleClick())
				{
				StockActivity.actionStart(context, searchedStockEntity.getStockCode(), 1);
				// A new OptionalDB built from the context records the stock in recent scans; it is
				// separate from the adapter's db field.
				OptionalDB db=new OptionalDB(context);
				db.saveRecentScan(searchedStockEntity);
				}
			}
		});

		return convertView;
	}


	class ViewHolder{
		TextView name;
		TextView code;
		Button add;
		Button delete;
		TextView stockEnd;

	}
}
