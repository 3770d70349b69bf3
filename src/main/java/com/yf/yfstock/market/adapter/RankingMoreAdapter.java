/*
 * Binds a list of stock quote rows for a ranking screen. Each row shows a name and code on the
 * left and a horizontally scrolling block of price figures on the right. getView inflates a row
 * only once and caches its views in a ViewHolderListRed stored as the view's tag. It also passes
 * the row's MoreCHScrollView to the supplied callback's onAddViews. refreshData swaps in a new
 * list, while moreRefreshData appends a page to the current one; both call notifyDataSetChanged so
 * the list redraws. Tapping either half of a row opens StockActivity for that row's stock code.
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
import com.yf.yfstock.market.MoreCHScrollView;
import com.yf.yfstock.util.CommonUtil;

import java.util.List;

public class RankingMoreAdapter extends BaseAdapter {
	/**
	 * The list is held by reference, not copied. The constructor and refreshData store the
	 * caller's list, and moreRefreshData appends into it, so the caller's list grows too.
	 */
	private List<UpsAndDownEntity> list;
	private Context context;
	/**
	 * Receives each newly inflated row's scroll view through onAddViews. It is called only from
	 * initRedItemsIds, so it sees a row once, not on every rebind.
	 */
	private IndustryAndConceptDetailAdapter.AddHViewsCallBack addHViewsCallBack;
	
	public RankingMoreAdapter(Context context,List<UpsAndDownEntity> list,IndustryAndConceptDetailAdapter.AddHViewsCallBack addHViewsCallBack) {
		this.list = list;
		this.context = context;
		this.addHViewsCallBack = addHViewsCallBack;
	}

	public List<UpsAndDownEntity> getListData() {
		return this.list;
	}

	/**
	 * Appends the next page after the rows already shown, so earlier positions keep their items.
	 */
	public void moreRefreshData(List<UpsAndDownEntity> data) {
		this.list.addAll(data);
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the whole list. Later moreRefreshData calls append to this new list.
	 */
	public void refreshData(List<UpsAndDownEntity> data) {
		this.list = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position, so an id points at a different stock once the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final UpsAndDownEntity entity = list.get(position);
		ViewHolderListRed holderListRed;
		// Rows are reused. Only a null convertView is inflated and has its views looked up; a
		// recycled row reuses the holder saved in its tag.
		if (null == convertView) {
			holderListRed = new ViewHolderListRed();
			convertView = LayoutInflater.from(context).inflate(R.layout.ranking_child_drop, null);
			initRedItemsIds(holderListRed, convertView);
			convertView.setTag(holderListRed);
		} else {
			holderListRed = (ViewHolderListRed) convertView.getTag();
		}
		holderListRed.childStockName.setText(entity.getProd_name());
		holderListRed.childStockCode.setText(entity.getStockSplite_code());
		// Listeners are set on every bind, not only at inflation. This way a recycled row opens
		// the stock it now shows rather than the one it was first built for.
		holderListRed.mChildDrop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//如果是快速点击就不执行
				if (!CommonUtil.isFastDoubleClick()) {
					StockActivity.actionStart(context, entity.getStock_code(), 1);
				}
			}
		});

		holderListRed.mScroll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//如果是快速点击就不执行
				if (!CommonUtil.isFastDoubleClick()) { 
					StockActivity.actionStart(context, entity.getStock_code(), 1);
				}
			}
		});
		
		// A change rate of zero or more colours the four price fields red and prefixes the rate
		// with a plus. Below zero they turn green and no prefix is added. For example, a rate of
		// exactly 0 still shows red with "+".
		if (entity.getPx_change_rate() >= 0) {
			holderListRed.tvPxChangeRate.setTextColor(context.getResources().getColor(R.color.red));
			holderListRed.tvPxChangeRate.setText("+" + entity.getPx_change_rate_format() + "%");
			holderListRed.tvLastPx.setTextColor(context.getResources().getColor(R.color.red));
			holderListRed.tvLastPx.setText(entity.getLast_px_format());
			holderListRed.tvHighPx.setTextColor(context.getResources().getColor(R.color.red));
			holderListRed.tvHighPx.setText(entity.getHigh_px_isNull());
			holderListRed.tvLowPx.setTextColor(context.getResources().getColor(R.color.red));
			holderListRed.tvLowPx.setText(entity.getLow_px_isNull());
		} else {
			holderListRed.tvPxChangeRate.setTextColor(context.getResources().getColor(R.color.green));
			holderListRed.tvPxChangeRate.setText(entity.getPx_change_rate_format() + "%");
			holderListRed.tvLastPx.setTextColor(context.getResources().getColor(R.color.green));
			holderListRed.tvLastPx.setText(entity.getLast_px_format());
			holderListRed.tvHighPx.setTextColor(context.getResources().getColor(R.color.green));
			holderListRed.tvHighPx.setText(entity.getHigh_px_isNull());
			holderListRed.tvLowPx.setTextColor(context.getResources().getColor(R.color.green));
			holderListRed.tvLowPx.setText(entity.getLow_px_isNull());
		}
		// Concatenating with "" turns the previous close into a String before setText. This field
		// and the ones after it never get a colour set here, so they keep the layout's colour.
		holderListRed.tvPreclosePx.setText("" + entity.getPreclose_px());
		holderListRed.tvBusinessAmount.setText(entity.getBusiness_amount_format());
		holderListRed.tvBusinessBalance.setText(entity.getBusiness_balance_format());
		holderListRed.tvAmplitude.setText(entity.getAmplitude_isNull());
		holderListRed.tvTurnoverRatio.setText(entity.getTurnover_ratio_isNull());
		holderListRed.tvVolRatio.setText(entity.getVol_ratio_isNull());
		holderListRed.tvPeRate.setText(entity.getPe_rate_isNull());
		holderListRed.tvDynPbRate.setText(entity.getDyn_pb_rate_isNull());
		return convertView;
	}

	/**
	 * Caches a row's views once per inflated row, so rebinding skips findViewById.
	 */
	class ViewHolderListRed {
		private MoreCHScrollView chScrollView;// 水平滚动

		private LinearLayout mChildDrop, mScroll;
		// 左侧布局

		private TextView childStockName, childStockCode;

		// 右侧滚动布局
		private TextView tvLastPx, tvPxChangeRate, tvPreclosePx, tvBusinessAmount, tvBusinessBalance;
		private TextView tvHighPx, tvLowPx, tvAmplitude, tvTurnoverRatio, tvVolRatio, tvPeRate, tvDynPbRate;
	}

	/**
	 * Fills every holder field from the row layout. The scroll view is passed to the callback
	 * right after it is found.
	 */
	private void initRedItemsIds(ViewHolderListRed holderListRed, View convertView) {
		holderListRed.chScrollView = (MoreCHScrollView) convertView.findViewById(R.id.item_scroll);
		addHViewsCallBack.onAddViews(holderListRed.chScrollView);
		
		holderListRed.mChildDrop = (LinearLayout) convertView.findViewById(R.id.ll_child_drop);
		holderListRed.mScroll = (LinearLayout) convertView.findViewById(R.id.ll_scroll);
		
		holderListRed.childStockName = (TextView) convertView.findViewById(R.id.tv_child_stock_name);
		holderListRed.childStockCode = (TextView) convertView.findViewById(R.id.tv_child_stock_code);
		holderListRed.tvLastPx = (TextView) convertView.findViewById(R.id.tv_child_last_px);
		holderListRed.tvPxChangeRate = (TextView) convertView.findViewById(R.id.tv_child_px_change_rate);
		holderListRed.tvPreclosePx = (TextView) convertView.findViewById(R.id.tv_child_preclose_px);
		holderListRed.tvBusinessAmount = (TextView) convertView.findViewById(R.id.tv_child_business_amount);
		holderListRed.tvBusinessBalance = (TextView) convertView.findViewById(R.id.tv_child_business_balance);
		holderListRed.tvHighPx = (TextView) convertView.findViewById(R.id.tv_child_high_px);
		holderListRed.tvLowPx = (TextView) convertView.findViewById(R.id.tv_child_low_px);
		holderListRed.tvAmplitude = (TextView) convertView.findViewById(R.id.tv_child_amplitude);
		holderListRed.tvTurnoverRatio = (TextView) convertView.findViewById(R.id.tv_child_turnover_ratio);
		holderListRed.tvVolRatio = (TextView) convertView.findViewById(R.id.tv_child_vol_ratio);
		holderListRed.tvPeRate = (TextView) convertView.findViewById(R.id.tv_child_pe_rate);
		holderListRed.tvDynPbRate = (TextView) convertView.findViewById(R.id.tv_child_dyn_pb_rate);
	}
}
