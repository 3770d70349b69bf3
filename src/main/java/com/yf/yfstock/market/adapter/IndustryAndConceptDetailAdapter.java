/*
 * Binds a list of stock quote entities to rows of a wide quote table showing name, code and about
 * a dozen price fields. Each row's horizontally scrollable part is handed to a caller-supplied
 * callback, so the host can keep all rows scrolled together. The list is held by reference and
 * replaced wholesale through notifiSetChangeData. Rows are recycled through a tag-stored holder,
 * so getView rewrites every field and both click listeners on each call. Tapping either part of a
 * row opens the stock screen for that row's full stock code.
 */
package com.yf.yfstock.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.StockActivity;
import com.yf.yfstock.entity.UpsAndDownEntity;
import com.yf.yfstock.market.DetailCHScrollView;
import com.yf.yfstock.market.MoreCHScrollView;
import com.yf.yfstock.util.CommonUtil;

import java.util.List;

public class IndustryAndConceptDetailAdapter extends BaseAdapter {
	private Context context;
	private List<UpsAndDownEntity> list;
	/**
	 * Placeholder shown in the last-price cell whenever the entity's last price is exactly zero.
	 */
	private static final String NO_CONCENT = "- - - -";
	//解决HOrizontalScrollView联动问题
	private AddHViewsCallBack addHViewsCallBack;

	/**
	 * The callback must be non-null, because getView calls it unconditionally each time it
	 * inflates a new row.
	 */
	public IndustryAndConceptDetailAdapter(Context context, List<UpsAndDownEntity> list,AddHViewsCallBack addHViewsCallBack) {
		this.list = list;
		this.context = context;
		this.addHViewsCallBack = addHViewsCallBack;

	}

	/**
	 * Replaces the held list reference instead of copying items into it, then asks the list view
	 * to re-query count and rows.
	 */
	public void notifiSetChangeData(List<UpsAndDownEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public List<UpsAndDownEntity> getItems() {
		return list;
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

		// The entity is final so the click listeners created below capture this position's entity;
		// because the listeners are reassigned on every call, a recycled row never opens the
		// previous item's stock.
		final UpsAndDownEntity entity = list.get(position);
		ViewHolderListRed holderListRed = null;

		if (convertView == null) {
			holderListRed = new ViewHolderListRed();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.detail_child_drop_and_rose, null);
			holderListRed.chScrollView = (DetailCHScrollView) convertView.findViewById(R.id.item_scroll);
			// Registration happens only at inflation, so each scroll view reaches the callback
			// once and recycled rows are not registered again.
			addHViewsCallBack.onAddViews(holderListRed.chScrollView);
			holderListRed.mChildDrop = (LinearLayout) convertView.findViewById(R.id.ll_child_drop);
			holderListRed.mScroll = (LinearLayout) convertView.findViewById(R.id.ll_scroll);
			holderListRed.childStockName = (TextView) convertView.findViewById(R.id.tv_child_stock_name);
			holderListRed.childStockCode = (TextView) convertView.findViewById(R.id.tv_child_stock_code);
			holderListRed.tvLastPx = (TextView) convertView.findViewById(R.id.tv_child_last_px);
			holderListRed.tvPxChangeRate = (TextView) convertView.findViewById(R.id.tv_child_px_change_rate);
			holderListRed.tvPreclosePx = (TextView) convertView.findViewById(R.id.tv_child_preclose_px);
			holderListRed.tvBusinessAmount = (TextView) convertView
					.findViewById(R.id.tv_child_business_amount);
			holderListRed.tvBusinessBalance = (TextView) convertView
					.findViewById(R.id.tv_child_business_balance);
			holderListRed.tvHighPx = (TextView) convertView.findViewById(R.id.tv_child_high_px);
			holderListRed.tvLowPx = (TextView) convertView.findViewById(R.id.tv_child_low_px);
			holderListRed.tvAmplitude = (TextView) convertView.findViewById(R.id.tv_child_amplitude);
			holderListRed.tvTurnoverRatio = (TextView) convertView
					.findViewById(R.id.tv_child_turnover_ratio);
			holderListRed.tvVolRatio = (TextView) convertView.findViewById(R.id.tv_child_vol_ratio);
			holderListRed.tvPeRate = (TextView) convertView.findViewById(R.id.tv_child_pe_rate);
			holderListRed.tvDynPbRate = (TextView) convertView
					.findViewById(R.id.tv_child_dyn_pb_rate);

			convertView.setTag(holderListRed);
		} else {
			holderListRed = (ViewHolderListRed) convertView.getTag();

		   }

		// The sign of the numeric change rate picks one color for both the price and rate cells:
		// red above zero, green below, gray at zero. A positive rate whose formatted text is 2.50
		// shows "+2.50%", while a negative rate shows its formatted text with only "%" appended.
		String result1 = entity.getPx_change_rate_format();
		if(entity.getPx_change_rate() > 0) {
			holderListRed.tvLastPx.setTextColor(context.getResources().getColor(R.color.red));
			holderListRed.tvPxChangeRate.setTextColor(context.getResources().getColor(R.color.red));
			if(entity.getLast_px()!=0) {
				holderListRed.tvLastPx.setText(""+entity.getLast_px_format());

			}else{
				holderListRed.tvLastPx.setText(NO_CONCENT);
			}
			holderListRed.tvPxChangeRate.setText("+"+result1+"%");
		}else if (entity.getPx_change_rate() < 0 ) {
			holderListRed.tvLastPx.setTextColor(context.getResources().getColor(R.color.green));
			holderListRed.tvPxChangeRate.setTextColor(context.getResources().getColor(R.color.green));
			if(entity.getLast_px()!=0) {
				holderListRed.tvLastPx.setText(""+entity.getLast_px_format());

			}else{
				holderListRed.tvLastPx.setText(NO_CONCENT);
			}
			holderListRed.tvPxChangeRate.setText(result1+"%");
		}else{
			// At zero the "+" prefix is still added, so a formatted 0.00 displays as "+0.00%".
			holderListRed.tvLastPx.setTextColor(context.getResources().getColor(R.color.gray));
			holderListRed.tvPxChangeRate.setTextColor(context.getResources().getColor(R.color.gray));
			if(entity.getLast_px()!=0) {
				holderListRed.tvLastPx.setText(""+entity.getLast_px_format());

			}else{
				holderListRed.tvLastPx.setText(NO_CONCENT);
			}
			holderListRed.tvPxChangeRate.setText("+"+result1+"%");
		}

		holderListRed.childStockName.setText(entity.getProd_name());
		// Only the first six characters of the code are displayed, so the code must be at least
		// six characters long or substring throws; the click handlers still pass the full code.
		holderListRed.childStockCode.setText(entity.getStock_code().substring(0, 6));
		holderListRed.tvPreclosePx.setText(entity.getPreclose_px_isNull());
		holderListRed.tvBusinessAmount.setText(entity.getBusiness_amount_format());
		holderListRed.tvBusinessBalance.setText(entity.getBusiness_balance_format());
		holderListRed.tvHighPx.setText(entity.getHigh_px_isNull());
		holderListRed.tvLowPx.setText(entity.getLow_px_isNull());
		holderListRed.tvAmplitude.setText(entity.getAmplitude_isNull());
		holderListRed.tvTurnoverRatio.setText(entity.getTurnover_ratio_isNull());
		holderListRed.tvVolRatio.setText(entity.getVol_ratio_isNull());
		holderListRed.tvPeRate.setText(entity.getPe_rate_isNull());
		holderListRed.tvDynPbRate.setText(entity.getDyn_pb_rate_isNull());

		// Both the fixed block and the scrolling block get the same handler, so a tap anywhere in
		// the row opens the stock, and isFastDoubleClick keeps a quick repeat tap from launching
		// it twice.
		holderListRed.mChildDrop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					StockActivity.actionStart(context,entity.getStock_code(),1);
				}

			}
		});
		holderListRed.mScroll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtil.isFastDoubleClick()) {
					StockActivity.actionStart(context,entity.getStock_code(),1);
				}

			}
		});
		return convertView;
	}
	/**
	 * Stored as the row view's tag so that recycled rows skip every findViewById lookup.
	 */
	class ViewHolderListRed {
		private   DetailCHScrollView chScrollView;
		private LinearLayout mChildDrop,mScroll;
		private TextView childStockName, childStockCode, tvLastPx, tvPxChangeRate, tvPreclosePx, tvBusinessAmount, tvBusinessBalance, tvHighPx,
				tvLowPx, tvAmplitude, tvTurnoverRatio, tvVolRatio, tvPeRate, tvDynPbRate;
	}
	/**
	 * Implementers must provide both overloads, but this adapter only calls the DetailCHScrollView
	 * one.
	 */
	public interface AddHViewsCallBack {
		public void onAddViews(MoreCHScrollView hView);

		 void onAddViews(DetailCHScrollView chScrollView);
	}
}
