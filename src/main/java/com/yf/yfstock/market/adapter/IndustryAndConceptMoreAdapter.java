/*
 * Fills rows with a plate's name and change rate together with its leading stock's name, last
 * price and change rate. Two update paths share one list: refresh swaps in a new list, while
 * loadMoreRefresh appends a page to the current one, and each then calls notifyDataSetChanged.
 * getView recycles rows through a tag-stored holder and colors each row from the sign of the
 * plate's change rate.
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
import com.yf.yfstock.entity.UpsAndDownEntity;

import java.util.List;

/**
 * 功能描述：行业和概念板块更多适配器
*/
public class IndustryAndConceptMoreAdapter extends BaseAdapter{

	private Context context;
	private List<UpsAndDownEntity>data;
	public IndustryAndConceptMoreAdapter(Context context, List<UpsAndDownEntity>data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {

		return data.size();
	}
	public List<UpsAndDownEntity>getListData(){
		return this.data;
	}

	/**
	 * Appends into the current list object itself, so the list the caller passed to the
	 * constructor or to the last refresh grows as pages load.
	 */
	public void loadMoreRefresh(List<UpsAndDownEntity> list) {
		this.data.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the reference rather than merging, so any pages appended earlier leave the adapter.
	 */
	public void refresh(List<UpsAndDownEntity> data){
		this.data = data;
		notifyDataSetChanged();
	}

	public Object getItem(int postion) {
		return data.get(postion);
	}

	public long getItemId(int postion) {
		return postion;
	}

	public View getView(int postion, View view, ViewGroup parent) {
		final UpsAndDownEntity da = data.get(postion);
		ViewHolder viewHolder;


		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.industry_more_item, null);
			viewHolder.name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.upAndDown = (TextView) view.findViewById(R.id.tv_ups_and_down);
			viewHolder.mLoadShares = (TextView) view.findViewById(R.id.tv_leading_shares);
			viewHolder.mLeadSharesLastPx = (TextView) view.findViewById(R.id.tv_leading_shares_last_px);
			viewHolder.mLeadSharesPxChagedRate = (TextView) view.findViewById(R.id.tv_leading_shares_px_change_rate);
			viewHolder.linearLayout=(LinearLayout)view.findViewById(R.id.ll_leading_shares);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.name.setText(da.getConcept_plate_name());
		// Both rates are formatted to two decimals up front, using the default locale. For
		// example, 1.234 becomes "1.23" and -0.5 becomes "-0.50", so the minus sign comes from the
		// format and only a "+" ever needs to be added.
		String plateRate = String.format("%.2f", da.getConcept_plate_change_rate());
		String leaderRate = String.format("%.2f", da.getPx_change_rate());
		// With a null plate rate the rate texts are cleared and the colors set to gray, so a
		// recycled row does not keep what the previous item showed.
		if (da.getConcept_plate_change_rate() != null) {
			// The plate rate's sign sets the rate text color and the leading-stock block's
			// background together: red above zero, green below, gray at exactly zero.
			if (da.getConcept_plate_change_rate() > 0) {
				viewHolder.upAndDown.setTextColor(context.getResources().getColor(R.color.red));
				viewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.red));
				viewHolder.upAndDown.setText("+" + plateRate+"%");


				//涨跌幅变量参数

					if (da.getPx_change_rate()>0) {
						// Within every plate branch, the leader's rate only decides whether to
						// prefix "+". A zero leader rate shows as "0.00%", and its colors follow
						// the plate, not the leader.
						viewHolder.mLeadSharesPxChagedRate.setText("+"+leaderRate+"%");
					}else if (da.getPx_change_rate()<0) {
						viewHolder.mLeadSharesPxChagedRate.setText(leaderRate+"%");
					}else{
						viewHolder.mLeadSharesPxChagedRate.setText(leaderRate+"%");
					}

			} else if (da.getConcept_plate_change_rate() < 0) {
				viewHolder.upAndDown.setTextColor(context.getResources().getColor(R.color.green));
				viewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.green));
				viewHolder.upAndDown.setText(plateRate+"%");

					if (da.getPx_change_rate() > 0) {
						viewHolder.mLeadSharesPxChagedRate.setText("+" + leaderRate+"%");
					} else if (da.getPx_change_rate() < 0) {
						viewHolder.mLeadSharesPxChagedRate.setText(leaderRate+"%");
					} else {
						viewHolder.mLeadSharesPxChagedRate.setText(leaderRate+"%");
					}
			} else {
				viewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
				viewHolder.upAndDown.setTextColor(context.getResources().getColor(R.color.gray));
				// At exactly zero, the plate rate is shown without a "%" suffix, for example
				// "0.00".
				viewHolder.upAndDown.setText(plateRate+"");

				if (da.getPx_change_rate()>0) {
					viewHolder.mLeadSharesPxChagedRate.setText("+"+leaderRate+"%");
				}else if (da.getPx_change_rate()<0) {
					viewHolder.mLeadSharesPxChagedRate.setText(leaderRate+"%");
				}else{
					viewHolder.mLeadSharesPxChagedRate.setText(leaderRate+"%");
				}

			}
		} else {
			viewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
			viewHolder.upAndDown.setTextColor(context.getResources().getColor(R.color.gray));
			viewHolder.upAndDown.setText("");
			viewHolder.mLeadSharesPxChagedRate.setText("");
		}
		viewHolder.mLoadShares.setText(da.getProd_name());
		// The last price is concatenated as-is, without the two-decimal formatting applied to the
		// rates.
		viewHolder.mLeadSharesLastPx.setText(da.getLast_px()+"");
		return view;
	}

	class ViewHolder {
		private TextView name;
		private TextView upAndDown,mLoadShares,mLeadSharesLastPx,mLeadSharesPxChagedRate;
		private LinearLayout linearLayout;
	}
}
