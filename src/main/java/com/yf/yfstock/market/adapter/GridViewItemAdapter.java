/*
 * Shows a flat list of UpsAndDownEntity as grid cells, each with a plate name, a stock name, its
 * last price and two change rates. refresh swaps in a new list and redraws. getView inflates a
 * cell only when none is recycled. At that point it saves the industry-rate text's original
 * colours in its tag, so a cell painted green for a negative rate can return to those colours when
 * reused for a non-negative one.
 */
package com.yf.yfstock.market.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.entity.UpsAndDownEntity;

import java.util.List;

public class GridViewItemAdapter extends BaseAdapter {

	/**
	 * Holds only the item bound most recently; each getView call overwrites it.
	 */
	private UpsAndDownEntity entity;
	private Context context;
	private List<UpsAndDownEntity> list;
	public GridViewItemAdapter(Context mContext, List<UpsAndDownEntity> list) {
		this.context = mContext;
		this.list = list;
	}
	/**
	 * Package-private; replaces the list reference without copying it.
	 */
	void refresh(List<UpsAndDownEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.child_gridview_item, null,false);
			TextView rose = (TextView) convertView.findViewById(R.id.tv_industry_rose);
			// Saves the layout's default colours once per inflated cell; the non-negative branch
			// below restores them.
			rose.setTag(rose.getTextColors());
		}
		entity = list.get(position);
		
		TextView tvIndustryName = (TextView) convertView.findViewById(R.id.tv_industry_name);
		TextView tvStockName = (TextView) convertView.findViewById(R.id.tv_stock_name);
		TextView tvNewPrice = (TextView) convertView.findViewById(R.id.tv_new_price);
		TextView tvRose = (TextView) convertView.findViewById(R.id.tv_rose);
		TextView tvIndustryRose = (TextView) convertView.findViewById(R.id.tv_industry_rose);
		
		tvIndustryName.setText(entity.getConcept_plate_name());
		tvStockName.setText(entity.getProd_name());
		tvNewPrice.setText(entity.getLast_px_format()+"");
		String pxRate = entity.getPx_change_rate_format();
		String plateRate = entity.getConcept_plate_change_rate_format();
		
		// A null rate is treated as negative and gets no "+"; zero counts as non-negative, so a
		// rate of 0 gets the plus sign. This cell's colour is never changed.
		if (null !=entity.getPx_change_rate()&&entity.getPx_change_rate()>=0) {
			tvRose.setText("+"+pxRate+"%");
		}else {
			tvRose.setText(pxRate+"%");
		}
		// Non-negative plate rates restore the saved colours; negative or null rates switch the
		// cell to kline_green, and the next reuse undoes that through the saved tag.
		if (null !=entity.getConcept_plate_change_rate()&&entity.getConcept_plate_change_rate()>=0) {
			tvIndustryRose.setTextColor((ColorStateList) tvIndustryRose.getTag());
			tvIndustryRose.setText("+"+plateRate+"%");
		}else {
			tvIndustryRose.setTextColor(context.getResources().getColor(R.color.kline_green));
			tvIndustryRose.setText(plateRate+"%");
		}
		return convertView;
	}
}
