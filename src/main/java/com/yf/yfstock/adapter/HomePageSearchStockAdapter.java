/*
 * Feeds a search-results list of stocks plus one footer row, and lets the user add or remove each
 * listed stock from the stock codes stored through OptionalDB. The adapter keeps an in-memory copy
 * of those codes, loaded at construction and reloaded by refreshStatus. Each row's flag icon is
 * chosen from that copy. Tapping a flag writes to the database and updates the copy together, so
 * later redraws match what was stored. Rows follow the footer rules: not-found text when the list
 * is empty, see-more text after results, and a stock row otherwise.
 */
package com.yf.yfstock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.entity.SearchedStockEntity;
import com.yf.yfstock.util.OptionalDB;

import java.util.ArrayList;
import java.util.List;

public class HomePageSearchStockAdapter extends BaseAdapter {

	public OptionalDB optionalDB;
	private Context context;
	private List<SearchedStockEntity> stocks;
	/**
	 * Cached stock codes from OptionalDB. The constructor replaces the initial empty list, and
	 * membership here decides whether a row shows the add or the remove icon.
	 */
	private List<String> allOptionalStock = new ArrayList<String>();

	public HomePageSearchStockAdapter(Context context,
			List<SearchedStockEntity> stocks) {
		super();
		this.context = context;
		this.stocks = stocks;
		optionalDB = new OptionalDB(context);
		allOptionalStock = optionalDB.getStocks();
	}

	/**
	 * Call this after the stored codes change outside this adapter, so the icons stop reflecting a
	 * stale copy.
	 */
	public void refreshStatus() {
		allOptionalStock = optionalDB.getStocks();
		notifyDataSetChanged();
	}

	public void refreStockList(List<SearchedStockEntity> tempStocks) {
		stocks.clear();
		stocks.addAll(tempStocks);
		notifyDataSetChanged();
	}

	public void clearList() {
		stocks.clear();
		notifyDataSetChanged();
	}

	public List<SearchedStockEntity> getStockList() {
		return stocks;
	}

	@Override
	public int getCount() {
		// The extra one is the footer row, so an empty result list still shows one row.
		return stocks.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return stocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.home_page_stock_item, null);
		TextView stockName = (TextView) view.findViewById(R.id.stock_name);
		TextView stockCode = (TextView) view.findViewById(R.id.stock_code);
		final ImageView stockFlag = (ImageView) view
				.findViewById(R.id.stock_flag);
		RelativeLayout havingContent = (RelativeLayout) view
				.findViewById(R.id.having_content);
		TextView notContentDescription = (TextView) view
				.findViewById(R.id.not_content_description);
		ImageView imageArrow = (ImageView) view.findViewById(R.id.image_arrow);
		// This is the footer on an empty list, where position can only be 0. The stock fields are
		// hidden behind the not-found text.
		if (stocks.size() == 0 && position == stocks.size()) {
			havingContent.setVisibility(View.GONE);
			imageArrow.setVisibility(View.VISIBLE);
			notContentDescription.setText("未找到相关股票");
		} else if (stocks.size() != 0) {
			if (position == stocks.size()) {
				imageArrow.setVisibility(View.VISIBLE);
				havingContent.setVisibility(View.GONE);
				notContentDescription.setText("查看更多相关股票");
			} else {
				final SearchedStockEntity stockEntity = stocks.get(position);
				imageArrow.setVisibility(View.GONE);
				stockName.setText(stockEntity.getStockName());
				stockCode.setText(stockEntity.getStockCode());
				// Membership is tested by stock code only, so two entries with the same code show
				// the same icon.
				if (allOptionalStock.contains(stockEntity.getStockCode())) {
					stockFlag
							.setImageResource(R.drawable.home_page_search_stock_subtract);
				} else {
					stockFlag
							.setImageResource(R.drawable.home_page_search_stock_add);
				}

				stockFlag.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// This checks the cached copy, not the database, so the copy has to be
						// updated alongside every database write below.
						if (allOptionalStock.contains(stockEntity
								.getStockCode())) {
							optionalDB
									.deleteStock(stockEntity.getStockCode());
							allOptionalStock.remove(stockEntity
									.getStockCode());
							stockFlag
									.setImageResource(R.drawable.home_page_search_stock_add);
						} else {
							// The third argument is the cached count before this add, as text.
							// With 3 codes stored it is "3", and the copy then grows to 4.
							optionalDB.saveOptional(stockEntity.getStockCode(),
									stockEntity.getStockName(), allOptionalStock
											.size() + "");
							allOptionalStock.add(stockEntity.getStockCode());
							stockFlag
									.setImageResource(R.drawable.home_page_search_stock_subtract);
						}
					}
				});
			}
		}
		return view;
	}
}
