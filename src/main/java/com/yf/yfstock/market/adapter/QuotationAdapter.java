/*
 * Drives an expandable market list whose group titles come from mParentData and whose children are
 * looked up by title in mChildData. The first two groups show their whole list as a single child
 * row holding a grid of plates, and the other groups show one row per stock. Each entity's getType
 * value picks the layout: 0 and 1 are the grids, and 2 and 3 are rising and falling stock rows.
 * Group "more" links and grid taps start other market screens and pass names, positions and plate
 * codes as intent extras.
 */
package com.yf.yfstock.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.entity.UpsAndDownEntity;
import com.yf.yfstock.market.IndustryAndConceptDetailActivity;
import com.yf.yfstock.market.IndustryAndConceptMoreActivity;
import com.yf.yfstock.market.RankingMoreActivity;
import com.yf.yfstock.utils.NoScrollGridView;

import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：行情板块适配器
 */
public class QuotationAdapter extends BaseExpandableListAdapter {
	/**
	 * Every position is resolved as mChildData.get(mParentData.get(position)), so each title needs
	 * an entry here, or the later size and get calls hit a null list.
	 */
	private HashMap<String, List<UpsAndDownEntity>> mChildData;

	private List<String> mParentData;
	private Context mContext;
	/**
	 * Assigned when a grid child view is inflated, and used by later getChildView calls to push
	 * the group's current list into that grid.
	 */
	private GridViewItemAdapter industryAdapter,conceptAdapter;

	/**
	 * Replaces the list stored under parentKey, which must match a title in mParentData for the
	 * new list to be shown.
	 */
	public void refreshData(List<UpsAndDownEntity> children, String parentKey) {
		mChildData.put(parentKey,children);
		notifyDataSetChanged();
	}
	public QuotationAdapter(Context activity, List<String> parent, HashMap<String, List<UpsAndDownEntity>> child) {

		mChildData = child;
		mContext = activity;
		mParentData = parent;
	}

	public int getGroupCount() {
		return mParentData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Groups 0 and 1 collapse their list into one grid child, so a non-empty list counts as 1.
		// Other groups count one child per entity, so a list of 10 gives 10, and an empty list
		// gives 0 either way.
		if (groupPosition == 0 || groupPosition == 1) {
			return mChildData.get(mParentData.get(groupPosition)).size()==0?0:1;
		} else {
			return mChildData.get(mParentData.get(groupPosition)).size()==0?0:mChildData.get(mParentData.get(groupPosition)).size();
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mParentData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null for an empty group list; for groups 0 and 1 only position 0 is ever
		// requested, because they report a single child.
		return mChildData.get(mParentData.get(groupPosition)).size()==0?null:mChildData.get(mParentData.get(groupPosition)).get(childPosition);


	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.group_view, null);
		}
		TextView tvGroupName = (TextView) view.findViewById(R.id.tv_group_name);
		TextView tvMore = (TextView) view.findViewById(R.id.tv_group_more);
		tvGroupName.setText(mParentData.get(groupPosition));
		tvMore.setOnClickListener(new MoreClick(groupPosition));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getChildTypeCount() {
		// Two grid layouts plus one stock-row layout, which entity types 2 and 3 share.
		return 3;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		int length = mChildData.get(mParentData.get(groupPosition)).size();
		int type = mChildData.get(mParentData.get(groupPosition)).get(childPosition).getType();
		if (length ==0){
			return -1;
		}else if(type ==2 || type ==3){
			return 2;
		} else{
			return type;
		}
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
		ViewHolderGridView1 mViewHolder1;
		ViewHodlerGridView2 mViewHodler2;
		ViewHolderListRed viewHolderListRed = null;
		// The layout follows the entity at childPosition, which for the grid groups is the list's
		// first entity. The holder cast on a recycled view depends on getChildType giving matching
		// views the same type.
		int type = mChildData.get(mParentData.get(groupPosition)).get(childPosition).getType();
		if (convertView == null) {
			if (type == 0) {
				mViewHolder1 = new ViewHolderGridView1();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.child_view1, null, false);
				mViewHolder1.gridView1 = (NoScrollGridView) convertView.findViewById(R.id.gv_child1);
				mViewHolder1.gridView1.setOnItemClickListener(new GridViewItemClick(groupPosition));
				industryAdapter = new GridViewItemAdapter(mContext,mChildData.get(mParentData.get(groupPosition)));
				mViewHolder1.gridView1.setAdapter(industryAdapter);
				convertView.setTag(mViewHolder1);
			} else if (type == 1) {
				mViewHodler2 = new ViewHodlerGridView2();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.child_view2, null, false);
				mViewHodler2.gridView2 = (NoScrollGridView) convertView.findViewById(R.id.gv_child2);
				mViewHodler2.gridView2.setOnItemClickListener(new GridViewItemClick(groupPosition));
				conceptAdapter = new GridViewItemAdapter(mContext,mChildData.get(mParentData.get(groupPosition)));
				mViewHodler2.gridView2.setAdapter(conceptAdapter);
				convertView.setTag(mViewHodler2);
			} else if (type == 2 || type == 3) {
				viewHolderListRed = new ViewHolderListRed();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.child_view_red, null, false);
				viewHolderListRed.childStockName = (TextView) convertView.findViewById(R.id.tv_child_stock_name);
				viewHolderListRed.childStockCode = (TextView) convertView.findViewById(R.id.tv_child_stock_code);
				viewHolderListRed.childNewPrice = (TextView) convertView.findViewById(R.id.tv_child_new_price);
				viewHolderListRed.childRose = (TextView) convertView.findViewById(R.id.tv_child_rose);
				convertView.setTag(viewHolderListRed);
			}
		} else {
			if (type == 0) {
				mViewHolder1 = (ViewHolderGridView1) convertView.getTag();
			} else if (type == 1) {
				mViewHodler2 = (ViewHodlerGridView2) convertView.getTag();
			} else if (type == 2 || type == 3) {
				viewHolderListRed = (ViewHolderListRed) convertView.getTag();
			}
		}
		final UpsAndDownEntity entiy = mChildData.get(mParentData.get(groupPosition)).get(childPosition);
		if (type==0) {
			// Refreshes through the field, which points at the grid adapter created most recently
			// for this type, so a recycled grid view receives the group's current list.
			industryAdapter.refresh(mChildData.get(mParentData.get(groupPosition)));
		}else if (type==1)
			conceptAdapter.refresh(mChildData.get(mParentData.get(groupPosition)));
		else if (type == 2) {
			// Rising rows get a kline_red rate background and a "+" before the formatted rate;
			// type 3 rows get kline_green and the formatted rate as-is.
			viewHolderListRed.childRose.setBackgroundColor(mContext.getResources().getColor(R.color.kline_red));
			viewHolderListRed.childStockName.setText(entiy.getProd_name());
			viewHolderListRed.childStockCode.setText(entiy.getStock_code().substring(0,6));
			viewHolderListRed.childRose.setText("+" + entiy.getPx_change_rate_format() + "%");
			viewHolderListRed.childNewPrice.setText(entiy.getLast_px_format() + "");
		} else if (type == 3) {
			viewHolderListRed.childRose.setBackgroundColor(mContext.getResources().getColor(R.color.kline_green));
			viewHolderListRed.childStockName.setText(entiy.getProd_name());
			viewHolderListRed.childStockCode.setText(entiy.getStock_code().substring(0,6));
			viewHolderListRed.childRose.setText(entiy.getPx_change_rate_format()+ "%");
			viewHolderListRed.childNewPrice.setText(entiy.getLast_px_format() + "");
		}
		return convertView;
	}
	class MoreClick implements View.OnClickListener {

		private int groupPosition;
		public MoreClick(int groupPosition){
			this.groupPosition = groupPosition;
		}
		@Override
		public void onClick(View v) {
			// Groups 0 and 1 open the plate list screen and every other group opens the ranking
			// screen; both receive the title as "name" and the position as "groupPosition".
			if (groupPosition==0||groupPosition==1) {
				Intent intent = new Intent(mContext,IndustryAndConceptMoreActivity.class);
				intent.putExtra("name", mParentData.get(groupPosition));
				intent.putExtra("groupPosition", groupPosition);
				mContext.startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, RankingMoreActivity.class);
				intent.putExtra("name", mParentData.get(groupPosition));
				intent.putExtra("groupPosition", groupPosition);
				mContext.startActivity(intent);
			}
		}
	}
	class GridViewItemClick implements AdapterView.OnItemClickListener {

		private int groupPosition ;
		public GridViewItemClick(int groupPosition){
			this.groupPosition = groupPosition;
		}
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int childPosition, long id) {

			// childPosition is the grid cell index, which is also the index into this group's list
			// because the grid adapter was given that same list.
			Intent intent = new Intent(mContext, IndustryAndConceptDetailActivity.class);

			intent.putExtra("code", mChildData.get(mParentData.get(groupPosition)).get(childPosition).getSetConcept_plate_code());
			intent.putExtra("stock_name", mChildData.get(mParentData.get(groupPosition)).get(childPosition).getConcept_plate_name());
			mContext.startActivity(intent);

		}
	}

	class ViewHolderGridView1 {
		private NoScrollGridView gridView1;
	}

	class ViewHodlerGridView2 {
		private NoScrollGridView gridView2;
	}

	class ViewHolderListRed {
		private TextView childStockName, childStockCode, childNewPrice, childRose;
	}
}
